/*
 * Loads one draw by its id with three presenters whose tags route the answers in onDataLoaded. The
 * detail fills the header and prize list, the join answer shows the success dialog, and the code
 * list fills the user's codes. Joining waits for the detail, because the dialog reads the loaded
 * prize. After a join, the participation fragment is refreshed and the detail and codes are
 * requested again. Answers that arrive once the screen is finishing are dropped.
 */
package com.brarolia.ttcj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.adapter.PrizeAdapter;
import com.brarolia.ttcj.adapter.PrizeCodeAdapter;
import com.brarolia.ttcj.app.AMTApplication;
import com.brarolia.ttcj.bean.Prize;
import com.brarolia.ttcj.dialog.JoinPrizeSuccessDialog;
import com.brarolia.ttcj.presenter.LotteryDetailPresenter;
import com.brarolia.ttcj.presenter.PrizeCodePresenter;
import com.brarolia.ttcj.prize.PrizeJoinFragment;
import com.brarolia.ttcj.prize.RankPrizeFragment;
import com.brarolia.ttcj.rxbus.RxBus;
import com.brarolia.ttcj.ui.widget.PublicTitle;
import com.brarolia.ttcj.util.ClickUtils;
import com.brarolia.ttcj.util.ImageLoader;
import com.brarolia.ttcj.util.SpUtils;
import com.brarolia.ttcj.view.base.BaseActivity2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A draw (the "prizeId" extra): its prize and description, joining it, the user's codes, and the
 * entries to participants, winners and codes; the participation and ranking pages below.
 */
public class PrizeDetailActivity extends BaseActivity2 {

    PublicTitle titleBar;
    ImageView coverIv, headIv;
    TextView titleTv, nameTv, typeTv, peopleNumTv, joinTv, joinListTv, hitListTv, codeTv, joinTabTv, rankTabTv;
    View joinFl, rankFl;
    PrizeAdapter prizeAdapter;
    PrizeCodeAdapter codeAdapter;
    /**
     * Two instances of one presenter class, told apart only by their tags.
     */
    LotteryDetailPresenter detailPresenter, joinPresenter;
    PrizeCodePresenter codePresenter;
    String detailTag = "LotteryTaskDetailsPresenter", joinTag = "ClickLotteryPresenter", codeTag = "PrizeCodeListPresenter";
    private String prizeId;
    private Prize prize;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_prize_detail;
    }

    @Override
    protected int getTitleLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        coverIv = findViewById(R.id.cover_iv);
        headIv = findViewById(R.id.head_iv);
        titleTv = findViewById(R.id.title_tv);
        nameTv = findViewById(R.id.name_tv);
        typeTv = findViewById(R.id.type_tv);
        peopleNumTv = findViewById(R.id.people_num_tv);
        joinTv = findViewById(R.id.join_tv);
        joinListTv = findViewById(R.id.join_list_tv);
        hitListTv = findViewById(R.id.hit_list_tv);
        codeTv = findViewById(R.id.my_code_tv);
        joinTabTv = findViewById(R.id.join_tab_tv);
        rankTabTv = findViewById(R.id.rank_tab_tv);
        joinFl = findViewById(R.id.join_fl);
        rankFl = findViewById(R.id.rank_fl);
        titleBar.setTitleTv(getString(R.string.prize_detail_title));
        prizeAdapter = new PrizeAdapter(this, this);
        RecyclerView templateRv = findViewById(R.id.template_rv);
        templateRv.setNestedScrollingEnabled(false);
        templateRv.setLayoutManager(new LinearLayoutManager(this));
        templateRv.setAdapter(prizeAdapter);
        codeAdapter = new PrizeCodeAdapter(this, this);
        RecyclerView codeRv = findViewById(R.id.code_rv);
        codeRv.setNestedScrollingEnabled(false);
        // Codes are shown two to a row.
        codeRv.setLayoutManager(new GridLayoutManager(this, 2));
        codeRv.setAdapter(codeAdapter);
    }

    @Override
    protected void initListener() {
        ClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ClickUtils.setOnClick(joinTv, this);
        ClickUtils.setOnClick(joinListTv, this);
        ClickUtils.setOnClick(hitListTv, this);
        ClickUtils.setOnClick(codeTv, this);
        ClickUtils.setOnClick(joinTabTv, this);
        ClickUtils.setOnClick(rankTabTv, this);
    }

    @Override
    protected void initData() {
        prizeId = getIntent().getStringExtra("prizeId");
        detailPresenter = new LotteryDetailPresenter(detailTag, this);
        joinPresenter = new LotteryDetailPresenter(joinTag, this);
        codePresenter = new PrizeCodePresenter(codeTag, this);
        detailPresenter.getDetail(prizeId);
        loadCodes();
        // Only on a first start: after recreation the restored fragment is found in join_fl and
        // neither fragment is added twice. Both fragments get the same bundle holding the draw id.
        if (getSupportFragmentManager().findFragmentById(R.id.join_fl) == null) {
            Bundle args = new Bundle();
            args.putString("prizeId", prizeId);
            PrizeJoinFragment joinFragment = new PrizeJoinFragment();
            joinFragment.setArguments(args);
            RankPrizeFragment rankFragment = new RankPrizeFragment();
            rankFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.join_fl, joinFragment)
                    .add(R.id.rank_fl, rankFragment).commit();
        }
    }

    private void loadCodes() {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", prizeId);
        params.put("page", "1");
        // One request of up to 100 codes, so the count shown is the size of that one page and
        // stops at 100.
        params.put("limit", "100");
        codePresenter.getPrizeCodeList(params);
    }

    @Override
    public void onItemClick(View view, Object object) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.join_tv && prize != null) {
            joinPresenter.join(prizeId);
        } else if (id == R.id.join_list_tv) {
            open(JoinPrizeActivity.class);
        } else if (id == R.id.hit_list_tv) {
            open(HitPrizeListActivity.class);
        } else if (id == R.id.my_code_tv) {
            open(MyPrizeCodeActivity.class);
        } else if (id == R.id.join_tab_tv || id == R.id.rank_tab_tv) {
            // The two tabs are exclusive: the tapped one's page is shown and selected, and the
            // other is hidden.
            joinFl.setVisibility(id == R.id.join_tab_tv ? View.VISIBLE : View.GONE);
            rankFl.setVisibility(id == R.id.rank_tab_tv ? View.VISIBLE : View.GONE);
            joinTabTv.setSelected(id == R.id.join_tab_tv);
            rankTabTv.setSelected(id == R.id.rank_tab_tv);
        } else if (id == R.id.wx_copy_tv || id == R.id.qq_copy_tv) {
            showToast(R.string.prize_copy_suc);
        }
    }

    private void open(Class<?> screen) {
        // Every sub-screen gets the same "prizeId" extra.
        Intent intent = new Intent(this, screen);
        intent.putExtra("prizeId", prizeId);
        startActivity(intent);
    }

    @Override
    public void onDataLoaded(String tag, Object data) {
        if (isFinishing()) return;
        if (TextUtils.equals(tag, detailTag)) {
            prize = (Prize) data;
            ImageLoader.getInstance().loadRoundImage(coverIv, prize.getCover_img(), 0, 6);
            ImageLoader.getInstance().loadCircleImage(headIv, prize.getHead_img(), 0);
            titleTv.setText("一等奖: " + prize.getPrize_name() + " x" + prize.getPrize_number());
            nameTv.setText(prize.getNickname());
            // Draw type 1 shows its draw time followed by the text. Any other type shows the join
            // count that triggers the draw; for example, draw_count 50 reads "满50人自动开奖".
            typeTv.setText(prize.getDraw_type() == 1 ? prize.getDraw_time() + " 自动开奖" : "满" + prize.getDraw_count() + "人自动开奖");
            peopleNumTv.setText(prize.getJoin_count() + "人已参与抽奖");
            // Type 1 shows the join text and any other type the ended text. The button's click
            // still reaches the join branch either way.
            joinTv.setText(prize.getType() == 1 ? R.string.prize_join : R.string.prize_end);
            prizeAdapter.setItems(prize.getTemplate());
        } else if (TextUtils.equals(tag, joinTag)) {
            Prize code = (Prize) data;
            // join_count + 1 counts this join, because the loaded detail is from before it. The
            // code shown comes from the join answer.
            new JoinPrizeSuccessDialog(this, prize.getDraw_type(), prize.getDraw_time(), prize.getJoin_count() + 1,
                    code.getCode(), AMTApplication.getUserInfo().getHeadImg()).show();
            RxBus.getDefault().post(260, "");
            ((PrizeJoinFragment) getSupportFragmentManager().findFragmentById(R.id.join_fl)).onRefresh();
            // The detail and codes are fetched again so the count, the button and the code list
            // reflect the join.
            detailPresenter.getDetail(prizeId);
            loadCodes();
        } else if (TextUtils.equals(tag, codeTag)) {
            List<Prize> codes = (List<Prize>) data;
            // A null list counts as 0 codes.
            int count = codes == null ? 0 : codes.size();
            // The count is stored as a String under KEY_PRIZE_CODE_NUM as well as shown.
            SpUtils.put("KEY_PRIZE_CODE_NUM", String.valueOf(count));
            codeTv.setText(getString(R.string.prize_code_num, String.valueOf(count)));
            codeAdapter.setPrizes(codes);
        }
    }

    @Override
    public void onError(String tag, String code, String msg) {
        if (!isFinishing()) showToast(msg);
    }
}
