package com.brarolia.ttcj.server;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The stand-in server's handler table: each API method of constants/ApiConstants that a presenter
 * sends, answered from the collections of seed.json. Collections: users, draws, codes, prizes
 * (won prizes: 0 to redeem, 2 to ship, 3 to receive, 10 done, 9 expired), logistics, addresses,
 * trends, classes (fenlei), goods_classes, follows, favorites, folders, browses (trends read), accounts (linked), links,
 * articles, notices, banners, rights, rules; single values: version, config, applets.
 */
final class Api {

    private Api() {
    }

    static void install(StubServer s) {
        // ---- sign-in, the user, linked accounts ----
        s.pub("getCode", r -> {
            s.codes.put(r.s("phone"), s.db.path("settings").path("sms_code").asText());
            r.msg = "验证码已发送";
            return null;
        });
        s.pub("login", r -> signIn(s, r));
        s.on("bindPhone", r -> checked(s, r, "phone", "code") ? none(s.set(r.user, "phone", r.s("phone"))) : null);
        s.on("replacePhone", r -> checked(s, r, "phone", "code") && checked(s, r, "new_phone", "new_code")
                ? none(s.set(r.user, "phone", r.s("new_phone"))) : null);
        s.on("logoutUser", r -> none(s.tokens.remove(r.s("token"))));
        s.pub("userDetails", r -> userHead(s, r, r.s("user_id").isEmpty() ? r.uid() : r.s("user_id")));
        s.on("editUserData", r -> StubServer.copy(r, r.user));
        s.on("uploadHeadImg", r -> head(s, r, "head_img"));
        s.on("getLoginAccountList", r -> accounts(s, r, "1"));
        s.on("getMerchantLoginAccountList", r -> accounts(s, r, "2"));
        s.on("addLoginAccount", r -> switchTo(s, r, "1"));
        s.on("addMerchantLoginAccount", r -> switchTo(s, r, "2"));
        s.on("delLoginAccount", r -> none(unlink(s, r, "1")));
        s.on("delMerchantLoginAccount", r -> none(unlink(s, r, "2")));

        // ---- draws: entries (codes), winners (prizes: status 0 to redeem .. 9 expired), ranking ----
        s.pub("getLotteryHomeList", r -> StubServer.page(r, withUser(s, s.where("draws", r, "type"))));
        s.pub("lotteryTaskDetails", r -> withUser(s, s.get("draws", id(r, "task_id"))));
        s.on("clickLottery", r -> join(s, r));
        s.pub("getLotterTaskJoinList", r -> StubServer.page(r, withUser(s, s.where("codes", r, "task_id"))));
        s.on("getLotteryUserCodeList", r -> StubServer.page(r, withUser(s, s.all("codes",
                o -> o.path("task_id").asText().equals(r.s("task_id")) && o.path("user_id").asText().equals(r.uid())))));
        s.pub("getHitPrizeList", r -> StubServer.page(r, withUser(s, s.where("prizes", r, "task_id"))));
        s.pub("getLotterRankingList", r -> ranking(s, r));
        s.on("getUserJoinLotterList", r -> StubServer.page(r, joined(s, r)));
        s.on("getUserDrawLotterList", r -> StubServer.page(r, withUser(s, s.mine("prizes", r))));
        s.on("getPrizeList", r -> StubServer.page(r, withUser(s, s.all("prizes", o -> managed(r, o)))));
        s.on("userExchangePrizeDetails", r -> withUser(s, s.get("prizes", id(r, "id"))));
        s.on("setExchangePrize", r -> none(step(s, r, "0", "2")));
        s.on("addLogistics", r -> none(step(s, r, s.get("prizes", id(r, "id")).path("exchange_prize_status").asInt() == 3 ? "3" : "2", "3")));
        s.on("setReceiving", r -> none(step(s, r, "3", "10")));
        s.on("showLogistics", r -> {
            List<ObjectNode> l = s.all("logistics", o -> o.path("prize_id").asText().equals(id(r, "id")));
            if (l.isEmpty()) throw new StubServer.Fail(400, "暂无物流信息");
            return l;
        });
        s.on("releaseLottery", r -> release(s, r));
        s.pub("getLotteryRuleExplainList", r -> s.rows("rules"));

        // ---- addresses ----
        s.on("getUserAddressList", r -> StubServer.page(r, s.mine("addresses", r)));
        s.on("operateUserAddress", r -> none(onlyDefault(s, r, s.save("addresses", r))));
        s.on("delUserAddress", r -> s.delete("addresses", r.s("id")) > 0 ? null : none(s.get("addresses", r.s("id"))));
        s.on("setDefaultAddress", r -> none(onlyDefault(s, r, s.set(s.get("addresses", r.s("id")), "is_default", r.i("is_default", 1)))));

        // ---- trends (status 1 on shelf, 0 off), categories (fenlei) ----
        s.pub("getDynamicHomeList", r -> trends(s, r, s.all("trends", o -> o.path("status").asInt() == 1)));
        s.pub("getUserDynamicList", r -> trends(s, r, s.all("trends", o -> o.path("status").asInt() == 1)));
        s.on("getMydynamicList", r -> {
            String label = r.s("dynamic_class_label_id");
            r.p.remove("dynamic_class_label_id");
            List<ObjectNode> l = trends(s, r, s.mine("trends", r));
            for (ObjectNode t : l) t.put("is_add", !label.isEmpty() && t.path("dynamic_class_label_id").asText().equals(label) ? 1 : 0);
            return l;
        });
        s.on("getDynamicUpperDownList", r -> trends(s, r, s.mine("trends", r)));
        s.on("getAttentionDynamicList", r -> trends(s, r, s.all("trends",
                o -> o.path("status").asInt() == 1 && follows(s, r.uid(), o.path("user_id").asText()))));
        s.on("getFavoritesDynamicList", r -> trends(s, r, s.all("trends", o -> s.first("favorites",
                f -> f.path("user_id").asText().equals(r.uid()) && f.path("dynamic_id").asText().equals(o.path("id").asText())
                        && (r.s("favorites_folder_id").isEmpty() || f.path("favorites_folder_id").asText().equals(r.s("favorites_folder_id")))) != null)));
        s.pub("getDynamicClassList", r -> trends(s, r, s.all("trends", o -> o.path("status").asInt() == 1)));
        s.pub("dynamicDetails", r -> trend(s, r, browsed(s, r, s.get("trends", id(r, "dynamic_id")))));
        s.on("getDynamicBrowseList", r -> {
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode b : s.mine("browses", r)) {
                ObjectNode t = s.first("trends", o -> o.path("id").asText().equals(b.path("dynamic_id").asText()));
                if (t != null) out.add(trend(s, r, t));
            }
            return StubServer.page(r, out);
        });
        s.on("releaseDynamic", r -> r.s("id").isEmpty() ? s.add("trends", r, "status", 1, "sort", 0, "refresh_time", StubServer.now())
                : s.edit("trends", r));
        s.on("uploadDankouPhotoCode", r -> s.keep(r));
        s.on("deleteDynamic", r -> none(s.delete("trends", mineOnly(s, r, id(r, "dynamic_id")))));
        s.on("dynamicBatchDel", r -> none(s.delete("trends", mineOnly(s, r, r.s("ids")))));
        s.on("dynamicTop", r -> {
            ObjectNode t = s.get("trends", id(r, "dynamic_id"));
            return none(t.put("sort", t.path("sort").asInt() == 0 ? 1 : 0));
        });
        s.on("dynamicRefresh", r -> none(s.set(s.get("trends", id(r, "dynamic_id")), "refresh_time", StubServer.now())));
        s.on("dynamicDown", r -> none(s.set(s.get("trends", id(r, "dynamic_id")), "status", 0)));
        s.on("dynamicBatchUpperDown", r -> {
            for (String i : mineOnly(s, r, r.s("ids")).split(",")) {
                ObjectNode t = s.first("trends", o -> o.path("id").asText().equals(i));
                if (t != null) t.put("status", t.path("status").asInt() == 1 ? 0 : 1);
            }
            return null;
        });
        s.on("delDynamicClass", r -> none(s.set(s.get("trends", id(r, "dynamic_id")), "dynamic_class_label_id", "")));
        s.on("addDynamicClass", r -> {
            for (String i : mineOnly(s, r, r.s("ids")).split(",")) {
                if (!i.isEmpty()) s.set(s.get("trends", i), "dynamic_class_label_id", r.s("dynamic_class_label_id"));
            }
            return null;
        });
        s.pub("getDynamicClassLabelList", r -> {
            String uid = r.s("user_id").isEmpty() ? r.uid() : r.s("user_id");
            List<ObjectNode> l = s.all("classes", o -> o.path("user_id").asText().equals(uid));
            l.sort(Comparator.comparingInt((ObjectNode o) -> -o.path("sort").asInt()));
            return l;
        });
        s.on("setingDynamicClassLabel", r -> {
            ObjectNode c = s.add("classes", r, "sort", 0);
            if (r.file != null) c.put("cover_img", s.keep(r));
            return s.json.createObjectNode().put("id", c.path("id").asText());
        });
        s.on("editDynamicClassLabel", r -> {
            ObjectNode c = s.edit("classes", idAs(r, "dynamic_class_label_id"));
            if (r.file != null) c.put("cover_img", s.keep(r));
            return null;
        });

        // ---- shops and their categories ----
        s.pub("getClassList", r -> s.rows("goods_classes"));
        s.pub("getMarketList", r -> shops(s, r));

        // ---- follows, favourites and their folders, contact ----
        s.on("userAttention", r -> none(s.toggle("follows", r, "attention_user_id", s.get("users", r.s("user_id")).path("id").asText())));
        s.on("getUserAttentionList", r -> {
            List<ObjectNode> out = new ArrayList<>();
            for (ObjectNode f : s.mine("follows", r)) {
                ObjectNode u = s.first("users", o -> o.path("id").asText().equals(f.path("attention_user_id").asText()));
                if (u != null && u.path("nickname").asText().contains(r.s("content"))) out.add(userHead(s, r, u.path("id").asText()));
            }
            return StubServer.page(r, out);
        });
        s.on("dynamicFavorites", r -> {
            ObjectNode have = s.first("favorites", f -> f.path("user_id").asText().equals(r.uid())
                    && f.path("dynamic_id").asText().equals(r.s("dynamic_id")));
            if (have != null) return none(s.delete("favorites", have.path("id").asText()));
            s.get("trends", r.s("dynamic_id"));
            String folder = r.s("favorites_folder_id").isEmpty() ? defaultFolder(s, r) : r.s("favorites_folder_id");
            return none(s.add("favorites", r, "favorites_folder_id", folder));
        });
        s.on("getFavoritesFolderList", r -> {
            List<ObjectNode> out = s.mine("folders", r);
            for (ObjectNode f : out) f.put("favorites_count", String.valueOf(s.all("favorites",
                    o -> o.path("favorites_folder_id").asText().equals(f.path("id").asText())).size()));
            return StubServer.page(r, out);
        });
        s.on("createFavoritesFolder", r -> s.add("folders", r, "favorites_count", "0"));
        s.on("editFavoritesFolder", r -> none(s.edit("folders", idAs(r, "favorites_folder_id"))));
        s.on("copyContact", r -> none(s.add("contacts", r)));
        s.on("getMoveLinkRecord", r -> StubServer.page(r, s.mine("links", r)));
        s.on("operateMoveLink", r -> none(s.save("links", r)));

        // ---- help, notices, banners, settings ----
        s.pub("getArticleList", r -> s.where("articles", r, "type", "id:catalog_id"));
        s.pub("articleDetails", r -> s.get("articles", r.s("id")));
        s.pub("getNoticeList", r -> s.rows("notices"));
        s.pub("noticeDetailed", r -> s.get("notices", r.s("id")));
        s.pub("getCarouselMap", r -> s.where("banners", r, "type:carousel_type", "class_id:goods_class_id"));
        s.pub("versionUpdate", r -> s.db.path("version"));
        s.pub("getSystemConfig", r -> s.db.path("config"));
        s.pub("getAppletsConfig", r -> s.db.path("applets"));
        s.pub("showMerchantOpenScreen", r -> s.db.path("activity"));
        s.pub("getServiceList", r -> s.rows("supports"));
        s.pub("feedbackPost", r -> none(s.add("feedback", r)));

        // ---- VIP and guarantee: rights are listed, payment stays unpaid ----
        s.pub("getAuthorityList", r -> s.rows("rights"));
        s.pub("getGuaranteeAuthorityList", r -> s.rows("rights"));
        s.on("payVipOrder", r -> unpaid(s, r));
        s.on("payGuaranteeOrder", r -> unpaid(s, r));
        s.on("payDangkouGuaranteeOrder", r -> unpaid(s, r));
    }

    // ---- the little per-method work ----

    /** Null, after the change given: a change call answers no data. */
    private static Object none(Object changed) {
        return null;
    }

    /** The param, else the param "id". */
    private static String id(StubServer.Req r, String key) {
        return r.s(key).isEmpty() ? r.s("id") : r.s(key);
    }

    /** The request with the param key copied to "id", for edit(). */
    private static StubServer.Req idAs(StubServer.Req r, String key) {
        r.p.put("id", id(r, key));
        return r;
    }

    /** Of the ids ("1|2|" or "1,2"), those of the signed-in user's trends, comma-separated. */
    private static String mineOnly(StubServer s, StubServer.Req r, String ids) {
        StringBuilder out = new StringBuilder();
        for (String i : ids.split("[|,]")) {
            if (s.first("trends", o -> o.path("id").asText().equals(i) && o.path("user_id").asText().equals(r.uid())) != null) {
                out.append(out.length() == 0 ? "" : ",").append(i);
            }
        }
        return out.toString();
    }

    /** Sign-in: a phone with the code sent (or the seed's), or a WeChat unionid; the user with a new token. */
    private static ObjectNode signIn(StubServer s, StubServer.Req r) throws StubServer.Fail {
        ObjectNode u;
        if (!r.s("unionid").isEmpty()) {
            u = s.first("users", o -> o.path("unionid").asText().equals(r.s("unionid")));
            if (u == null) u = s.add("users", new StubServer.Req("login"), "unionid", r.s("unionid"), "nickname", "微信用户", "is_vip", 0);
        } else if (checked(s, r, "phone", "code")) {
            u = s.first("users", o -> o.path("phone").asText().equals(r.s("phone")));
            if (u == null) u = s.add("users", new StubServer.Req("login"), "phone", r.s("phone"), "nickname", "用户" + r.s("phone"), "is_vip", 0);
        } else {
            throw new StubServer.Fail(400, "请输入手机号和验证码");
        }
        s.token(u);
        r.msg = "登录成功";
        return u;
    }

    /** True when the code param is the one sent to the phone param (or the seed's code). */
    private static boolean checked(StubServer s, StubServer.Req r, String phone, String code) throws StubServer.Fail {
        if (r.s(phone).isEmpty()) return false;
        String sent = s.codes.getOrDefault(r.s(phone), s.db.path("settings").path("sms_code").asText());
        if (!sent.equals(r.s(code))) throw new StubServer.Fail(400, "验证码错误");
        return true;
    }

    private static ObjectNode head(StubServer s, StubServer.Req r, String field) throws StubServer.Fail {
        String url = s.keep(r);
        r.user.put(field, url);
        return s.json.createObjectNode().put("head", url);
    }

    /** A user as seen by another: the user's fields, whether followed, and counts. */
    private static ObjectNode userHead(StubServer s, StubServer.Req r, String userId) throws StubServer.Fail {
        ObjectNode u = s.get("users", userId).deepCopy();
        u.remove("token");
        u.remove("password");
        u.put("user_id", userId);
        u.put("is_attention", follows(s, r.uid(), userId) ? 1 : 0);
        u.put("start_new_dynamic_num", s.all("trends", o -> o.path("user_id").asText().equals(userId) && o.path("status").asInt() == 1).size());
        u.put("start_total_attention_num", s.all("follows", o -> o.path("attention_user_id").asText().equals(userId)).size());
        return u;
    }

    private static boolean follows(StubServer s, String uid, String other) {
        return s.first("follows", f -> f.path("user_id").asText().equals(uid)
                && f.path("attention_user_id").asText().equals(other)) != null;
    }

    /** The main account of the signed-in user: the one it is linked under, else itself. */
    private static String main(StubServer s, StubServer.Req r) {
        ObjectNode a = s.first("accounts", o -> o.path("link_user_id").asText().equals(r.uid()));
        return a == null ? r.uid() : a.path("user_id").asText();
    }

    private static List<ObjectNode> accounts(StubServer s, StubServer.Req r, String type) throws StubServer.Fail {
        String main = r.s("main_user_id").isEmpty() ? main(s, r) : r.s("main_user_id");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode a : s.all("accounts", o -> o.path("user_id").asText().equals(main) && o.path("type").asText().equals(type))) {
            ObjectNode u = s.get("users", a.path("link_user_id").asText()).deepCopy();
            u.remove("password");
            out.add(u);
        }
        return StubServer.page(r, out);
    }

    /** Switches to the user_id (else the token's user): that user with a new token, linked under the main account. */
    private static ObjectNode switchTo(StubServer s, StubServer.Req r, String type) throws StubServer.Fail {
        ObjectNode u = r.s("user_id").isEmpty() ? r.user : s.get("users", r.s("user_id"));
        String main = main(s, r);
        String uid = u.path("id").asText();
        if (!uid.equals(main) && s.first("accounts", o -> o.path("user_id").asText().equals(main)
                && o.path("link_user_id").asText().equals(uid)) == null) {
            s.add("accounts", new StubServer.Req("link"), "user_id", main, "link_user_id", uid, "type", type);
        }
        s.token(u);
        return u;
    }

    private static int unlink(StubServer s, StubServer.Req r, String type) {
        String main = r.s("main_user_id").isEmpty() ? main(s, r) : r.s("main_user_id");
        int n = 0;
        for (ObjectNode a : s.all("accounts", o -> o.path("user_id").asText().equals(main) && o.path("type").asText().equals(type)
                && o.path("link_user_id").asText().equals(r.s("user_id")))) n += s.delete("accounts", a.path("id").asText());
        return n;
    }

    /** The author's fields that a row shows beside its own. */
    private static final String[] AUTHOR = {"nickname", "head_img", "remark_name", "sign", "wx", "qq", "tel", "img_url",
            "guarantee_status", "pass_status", "real_name", "license_name", "license_code", "license_address"};

    /** Copies of the rows with their user's fields. */
    private static List<ObjectNode> withUser(StubServer s, List<ObjectNode> rows) {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : rows) out.add(withUser(s, o));
        return out;
    }

    private static ObjectNode withUser(StubServer s, ObjectNode o) {
        ObjectNode c = o.deepCopy();
        ObjectNode u = s.first("users", x -> x.path("id").asText().equals(o.path("user_id").asText()));
        if (u != null) for (String f : AUTHOR) if (!c.has(f) && u.has(f)) c.set(f, u.get(f));
        return c;
    }

    /** Joins a draw that is open: a new code for the user, one more in the draw's count. */
    private static ObjectNode join(StubServer s, StubServer.Req r) throws StubServer.Fail {
        ObjectNode draw = s.get("draws", id(r, "task_id"));
        if (draw.path("type").asInt() != 1) throw new StubServer.Fail(400, "抽奖已结束");
        int n = s.rows("codes").size() + 1;
        draw.put("join_count", draw.path("join_count").asInt() + 1);
        r.p.put("task_id", draw.path("id").asText());
        r.p.remove("id");
        r.msg = "参与成功";
        return s.add("codes", r, "code", String.format("%08d", 10000000 + n * 7919 % 90000000));
    }

    /** A new draw: each of its prizes (JSON "prizes") keeps the picture of part "prize_img" + its place; the first is the cover.
     *  Like the seed draws, it opens by time (draw_type 1), a week after it is published. */
    private static ObjectNode release(StubServer s, StubServer.Req r) throws StubServer.Fail {
        ArrayNode prizes;
        try {
            prizes = (ArrayNode) s.json.readTree(r.s("prizes"));
        } catch (Exception e) {
            throw new StubServer.Fail(400, "奖品不对");
        }
        for (int i = 0; i < prizes.size(); i++) {
            String part = "prize_img" + i;
            if (r.files.containsKey(part)) ((ObjectNode) prizes.get(i)).put("cover_img", s.keep(r.fileNames.get(part), r.files.get(part)));
        }
        ObjectNode d = s.add("draws", r, "type", 1, "status", 1, "join_count", 0, "draw_type", 1, "draw_time", StubServer.later(7));
        d.set("prizes", prizes);
        return d.put("cover_img", prizes.path(0).path("cover_img").asText());
    }

    /** The draws the user joined. */
    private static List<ObjectNode> joined(StubServer s, StubServer.Req r) {
        return withUser(s, s.all("draws", d -> s.first("codes", c -> c.path("user_id").asText().equals(r.uid())
                && c.path("task_id").asText().equals(d.path("id").asText())) != null));
    }

    /** The codes per user in a draw, most first, and the user's own place. */
    private static Map<String, Object> ranking(StubServer s, StubServer.Req r) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (ObjectNode c : s.where("codes", r, "task_id")) count.merge(c.path("user_id").asText(), 1, Integer::sum);
        List<ObjectNode> all = new ArrayList<>();
        for (Map.Entry<String, Integer> e : count.entrySet()) {
            ObjectNode n = s.json.createObjectNode();
            n.put("user_id", e.getKey());
            n.put("count", String.valueOf(e.getValue()));
            all.add(withUser(s, n));
        }
        all.sort(Comparator.comparingInt((ObjectNode n) -> -n.path("count").asInt()));
        ObjectNode mine = null;
        for (int i = 0; i < all.size(); i++) {
            all.get(i).put("ranking", i + 1);
            if (all.get(i).path("user_id").asText().equals(r.uid())) mine = all.get(i);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("data", StubServer.page(r, all));
        out.put("my_data", mine);
        return out;
    }

    /** Won prizes: type 1 the user's own, type 2 those of the user's draws; status -1 = all; content searched. */
    private static boolean managed(StubServer.Req r, ObjectNode o) {
        String who = r.s("type").equals("2") ? o.path("merchant_id").asText() : o.path("user_id").asText();
        int status = r.i("status", -1);
        return who.equals(r.uid()) && (status == -1 || o.path("exchange_prize_status").asInt() == status)
                && (r.s("content").isEmpty() || o.path("prize_name").asText().contains(r.s("content"))
                || o.path("user_nickname").asText().contains(r.s("content")));
    }

    /** Moves a won prize from one status to the next, keeping the params (address, delivery no...). */
    private static ObjectNode step(StubServer s, StubServer.Req r, String from, String to) throws StubServer.Fail {
        ObjectNode p = s.get("prizes", id(r, "id"));
        if (!p.path("exchange_prize_status").asText().equals(from)) throw new StubServer.Fail(400, "奖品状态不对");
        StubServer.copy(r, p).put("exchange_prize_status", Integer.parseInt(to));
        if (to.equals("2")) p.put("exchange_prize_time", StubServer.now());
        if (to.equals("3")) {
            p.put("send_time", StubServer.now());
            s.add("logistics", new StubServer.Req("log"), "prize_id", p.path("id").asText(), "time", StubServer.now(),
                    "context", "已发货 " + p.path("delivery_type").asText() + " " + p.path("delivery_no").asText());
        }
        if (to.equals("10")) p.put("sign_time", StubServer.now());
        return p;
    }

    /** When the address is the default, the user's other addresses are not. */
    private static ObjectNode onlyDefault(StubServer s, StubServer.Req r, ObjectNode keep) {
        if (keep.path("is_default").asInt() == 1) for (ObjectNode a : s.mine("addresses", r)) if (a != keep) a.put("is_default", 0);
        return keep;
    }

    /**
     * Trends filtered by user_id, class_id, dynamic_class_label_id, status, content (searched, or when it is a
     * picture in Base64, the trends with a kept picture that looks like it); top, then newest first; paged.
     */
    private static List<ObjectNode> trends(StubServer s, StubServer.Req r, List<ObjectNode> rows) {
        Long picture = lookOf(r.s("content"));
        if (picture != null) r.p.remove("content");
        List<ObjectNode> keep = s.where("trends", r, "user_id", "class_id:goods_class_id", "dynamic_class_label_id", "status",
                "~content:dynamic_title|content");
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode o : rows) if (keep.contains(o) && (picture == null || looksLike(s, o, picture))) out.add(o);
        out.sort(Comparator.comparingInt((ObjectNode o) -> -o.path("sort").asInt())
                .thenComparing(o -> o.path("refresh_time").asText(), Comparator.reverseOrder()));
        List<ObjectNode> page = new ArrayList<>();
        for (ObjectNode o : StubServer.page(r, out)) page.add(trend(s, r, o));
        return page;
    }

    /** The look (see look) of the picture that the text holds in Base64, null when it holds none. */
    private static Long lookOf(String base64) {
        try {
            return look(Base64.getDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The look of the picture in the bytes, null when they hold none: an average hash, one bit per pixel of
     * a grey 8x8 copy, set where the pixel is brighter than the copy's mean.
     */
    private static Long look(byte[] b) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
            if (img == null) return null;
            BufferedImage grey = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
            grey.getGraphics().drawImage(img.getScaledInstance(8, 8, Image.SCALE_AREA_AVERAGING), 0, 0, null);
            int[] px = grey.getRaster().getPixels(0, 0, 8, 8, new int[64]);
            int sum = 0;
            for (int p : px) sum += p;
            long bits = 0;
            for (int i = 0; i < 64; i++) if (px[i] * 64 > sum) bits |= 1L << i;
            return bits;
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether one of the trend's pictures kept by this server looks like the picture: at most 5 of 64 bits differ. */
    private static boolean looksLike(StubServer s, ObjectNode trend, long picture) {
        for (String url : trend.path("dynamic_img").asText().split("\\|")) {
            byte[] kept = s.files.get(url.replace(s.base, ""));
            Long look = kept == null ? null : look(kept);
            if (look != null && Long.bitCount(look ^ picture) <= 5) return true;
        }
        return false;
    }

    /** A trend with its author's fields and whether the user has it in favourites. */
    private static ObjectNode trend(StubServer s, StubServer.Req r, ObjectNode o) {
        ObjectNode c = withUser(s, o);
        c.put("is_favorites", s.first("favorites", f -> f.path("user_id").asText().equals(r.uid())
                && f.path("dynamic_id").asText().equals(o.path("id").asText())) == null ? 0 : 1);
        return c;
    }

    /** Records that the signed-in user (if any) read the trend: one browse a trend, the latest first. */
    private static ObjectNode browsed(StubServer s, StubServer.Req r, ObjectNode t) {
        if (r.user == null) return t;
        String id = t.path("id").asText();
        for (ObjectNode b : s.mine("browses", r)) if (b.path("dynamic_id").asText().equals(id)) s.delete("browses", b.path("id").asText());
        s.add("browses", new StubServer.Req("browse"), "user_id", r.uid(), "dynamic_id", id);
        return t;
    }

    /** The user's oldest favourite folder, made when there is none. */
    private static String defaultFolder(StubServer s, StubServer.Req r) {
        List<ObjectNode> l = s.mine("folders", r);
        l.sort(Comparator.comparingLong(o -> o.path("id").asLong()));
        return l.isEmpty() ? s.add("folders", new StubServer.Req("folder"), "user_id", r.uid(), "name", "默认收藏夹").path("id").asText()
                : l.get(0).path("id").asText();
    }

    /** Shops: users that have a shop, of the category class_id; is_new = newest first. */
    private static List<ObjectNode> shops(StubServer s, StubServer.Req r) throws StubServer.Fail {
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode u : s.where("users", r, "class_id:goods_class_id", "~content:nickname|merchant_nickname")) {
            if (u.path("is_shop").asInt() == 1) out.add(userHead(s, r, u.path("id").asText()));
        }
        if (r.s("is_new").equals("1")) out.sort(Comparator.comparingLong((ObjectNode o) -> -o.path("id").asLong()));
        return StubServer.page(r, out);
    }

    private static ObjectNode unpaid(StubServer s, StubServer.Req r) {
        r.msg = "未支付";
        return s.json.createObjectNode().put("order_number", "T" + System.currentTimeMillis()).put("pay_status", 0);
    }
}
