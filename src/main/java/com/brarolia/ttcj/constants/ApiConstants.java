/*
 * Collects shared string constants as interface fields, each implicitly public, static and final.
 * Each is a compile-time constant, so its text is copied into every class that reads it when that
 * class is compiled. Two spellings run through the list: camelCase fields whose value repeats the
 * field name, and upper-case, underscore-separated values mostly starting with KEY_. Nine entries
 * begin with index/index/. The groups are interleaved with no meaning to their order, and a few
 * values appear under two field names.
 */
package com.brarolia.ttcj.constants;

/**
 * A class that implements this interface can use every field by its simple name; elsewhere, write
 * ApiConstants.login or use a static import.
 */
public interface ApiConstants {
    /**
     * For camelCase entries the value equals the field name, so renaming the field in an IDE
     * leaves the string unchanged. Edit the literal itself to change what is used, then recompile
     * every reader so it picks up the new text.
     */
    public static final String userSetNicknameRemark = "userSetNicknameRemark";
    public static final String getDangkouClassList = "getDangkouClassList";
    public static final String operateLotteryAwards = "operateLotteryAwards";
    public static final String keyIsHuaweiAdOpen = "KEY_IS_HUAWEI_AD_OPEN";
    public static final String keyWxAppId = "KEY_WX_APP_ID";
    public static final String getFavoritesDynamicList = "getFavoritesDynamicList";
    public static final String getLoginAccountList = "getLoginAccountList";
    public static final String showLotteryAwards = "showLotteryAwards";
    public static final String keyIsOppoAdOpen = "KEY_IS_OPPO_AD_OPEN";
    public static final String keyWxAppSecrete = "KEY_WX_APP_SECRETE";
    public static final String getFavoritesFolderList = "getFavoritesFolderList";
    public static final String delLoginAccount = "delLoginAccount";
    public static final String getLotteryHomeList = "getLotteryHomeList";
    /**
     * KEY_SERVICE_VERSION is a different string from VERSION_SERVICE in versionService and
     * KEY_VERSION in keyVersion, so the three cannot stand in for one another despite their
     * similar names.
     */
    public static final String keyServiceVersion = "KEY_SERVICE_VERSION";
    public static final String keyWxAppUserId = "KEY_WX_APP_USER_ID";
    public static final String createFavoritesFolder = "createFavoritesFolder";
    public static final String addLoginAccount = "addLoginAccount";
    public static final String getLotterTaskJoinList = "getLotterTaskJoinList";
    public static final String keyIsVip = "KEY_IS_VIP";
    /**
     * KEY_PRIZE_TIME is also the leading text of KEY_PRIZE_TIME_P1, _P2 and _P3. A lookup by
     * prefix instead of by exact value would match all four.
     */
    public static final String keyPrizeTime = "KEY_PRIZE_TIME";
    public static final String delFavoritesFolder = "delFavoritesFolder";
    public static final String getDangkouMarketList = "getDangkouMarketList";
    public static final String getLotterTaskBrowseList = "getLotterTaskBrowseList";
    /**
     * Upper-case keys mostly split the camelCase name at its capitals, join the parts with
     * underscores and upper-case them, so keyAdSettingOpen becomes KEY_AD_SETTING_OPEN.
     */
    public static final String keyAdSettingOpen = "KEY_AD_SETTING_OPEN";
    public static final String keyPrizeCodeNum = "KEY_PRIZE_CODE_NUM";
    public static final String editFavoritesFolder = "editFavoritesFolder";
    public static final String getDangkouSellServiceList = "getDangkouSellServiceList";
    public static final String clickLottery = "clickLottery";
    public static final String keySettingTuijian = "KEY_SETTING_TUIJIAN";
    public static final String keyPrizeMzsm = "KEY_PRIZE_MZSM";
    public static final String editUserData = "editUserData";
    public static final String dangkouServiceSeting = "dangkouServiceSeting";
    public static final String getLotteryUserCodeList = "getLotteryUserCodeList";
    public static final String keySettingSearch = "KEY_SETTING_SEARCH";
    public static final String keyPrizeCjgz = "KEY_PRIZE_CJGZ";
    public static final String uploadHeadImg = "uploadHeadImg";
    public static final String payDangkouGuaranteeOrder = "payDangkouGuaranteeOrder";
    public static final String getHitPrizeList = "getHitPrizeList";
    public static final String keySettingBrowse = "KEY_SETTING_BROWSE";
    public static final String keyPrizeCjlc = "KEY_PRIZE_CJLC";
    public static final String logoutUser = "logoutUser";
    /**
     * This value spells DangKou with a capital K, while entries such as getDangkouClassList use a
     * lower-case k. String.equals is case-sensitive, so each value must stay exactly as written.
     */
    public static final String getDangKouGuaranteeAuthorityList = "getDangKouGuaranteeAuthorityList";
    public static final String getPrizeUserList = "getPrizeUserList";
    public static final String keyVipImg = "KEY_VIP_IMG";
    public static final String keyPrizeJoinNum = "KEY_PRIZE_JOIN_NUM";
    public static final String getMarketList = "getMarketList";
    public static final String getDangKouGuaranteeServiceList = "getDangKouGuaranteeServiceList";
    public static final String getLotterRankingList = "getLotterRankingList";
    public static final String keyVipNowPrice = "KEY_VIP_NOW_PRICE";
    /**
     * Extends keyPrizeCodeNum's value with a _VIDEO suffix; only an exact comparison keeps the two
     * keys apart.
     */
    public static final String keyPrizeCodeNumVideo = "KEY_PRIZE_CODE_NUM_VIDEO";
    public static final String getSellServiceList = "getSellServiceList";
    public static final String dangkouIndex = "dangkouIndex";
    public static final String getLotteryRuleExplainList = "getLotteryRuleExplainList";
    public static final String keyVipOriPrice = "KEY_VIP_ORI_PRICE";
    public static final String keyDanbaoImg = "KEY_DANBAO_IMG";
    public static final String shopSeting = "shopSeting";
    public static final String dangkouApplySettled = "dangkouApplySettled";
    public static final String getUserJoinLotterList = "getUserJoinLotterList";
    public static final String keyHomeVipImg = "KEY_HOME_VIP_IMG";
    public static final String keyPrizeTimeP1 = "KEY_PRIZE_TIME_P1";
    public static final String shopSetingShow = "shopSetingShow";
    public static final String dangkouHome = "dangkouHome";
    public static final String getUserDrawLotterList = "getUserDrawLotterList";
    public static final String keySupportImg = "KEY_SUPPORT_IMG";
    public static final String keyPrizeTimeP2 = "KEY_PRIZE_TIME_P2";
    public static final String shopManagementShow = "shopManagementShow";
    public static final String dangkouSetingShow = "dangkouSetingShow";
    public static final String showLogistics = "showLogistics";
    /**
     * This value, KEY_SEVEN_CONTENT, KEY_HUANMA_CONTENT and KEY_HUANKUAN_CONTENT each have a
     * counterpart further down with a _DK suffix. The base and suffixed strings are separate keys,
     * so changing one does not affect the other.
     */
    public static final String keyDanbaoContent = "KEY_DANBAO_CONTENT";
    public static final String keyPrizeTimeP3 = "KEY_PRIZE_TIME_P3";
    public static final String dynamicTop = "dynamicTop";
    /**
     * The value reads Dankou, not Dangkou, as does uploadDankouPhotoCode, so a search for dangkou
     * among the values misses both entries.
     */
    public static final String uploadDankouHeadImg = "uploadDankouHeadImg";
    public static final String getUserAddressList = "getUserAddressList";
    public static final String keySevenContent = "KEY_SEVEN_CONTENT";
    public static final String keyMaxJoinNum = "KEY_MAX_JOIN_NUM";
    public static final String deleteDynamic = "deleteDynamic";
    public static final String uploadDankouPhotoCode = "uploadDankouPhotoCode";
    public static final String setDefaultAddress = "setDefaultAddress";
    public static final String keyHuanmaContent = "KEY_HUANMA_CONTENT";
    public static final String keyPrizeBg = "KEY_PRIZE_BG";
    public static final String dynamicRefresh = "dynamicRefresh";
    public static final String editDangkouData = "editDangkouData";
    public static final String delUserAddress = "delUserAddress";
    public static final String keyHuankuanContent = "KEY_HUANKUAN_CONTENT";
    public static final String keyGmPrizeDetailAdId = "KEY_GM_PRIZE_DETAIL_AD_ID";
    public static final String dynamicDown = "dynamicDown";
    public static final String getMerchantLoginAccountList = "getMerchantLoginAccountList";
    public static final String operateUserAddress = "operateUserAddress";
    /**
     * KEY_LOGIN_USERID writes USERID as one word, while keyMainUserId's value splits it into
     * USER_ID. A lookup must use the exact spelling of the key it means.
     */
    public static final String keyLoginUserid = "KEY_LOGIN_USERID";
    public static final String keySharePrize = "KEY_SHARE_PRIZE";
    public static final String copyContact = "copyContact";
    public static final String delMerchantLoginAccount = "delMerchantLoginAccount";
    public static final String getPrizeList = "getPrizeList";
    /**
     * Digits stay attached to the last word, so keySupplyImg1 becomes KEY_SUPPLY_IMG1, not
     * KEY_SUPPLY_IMG_1. The same holds for the 2 and 3 entries below.
     */
    public static final String keySupplyImg1 = "KEY_SUPPLY_IMG1";
    /**
     * One of the few upper-case values without the KEY_ prefix, along with selKeyLat, selKeyLon
     * and specialIdNum, so a KEY_ prefix filter would skip it.
     */
    public static final String versionService = "VERSION_SERVICE";
    public static final String dynamicMove = "dynamicMove";
    public static final String addMerchantLoginAccount = "addMerchantLoginAccount";
    public static final String userExchangePrizeDetails = "userExchangePrizeDetails";
    public static final String keySupplyImg2 = "KEY_SUPPLY_IMG2";
    public static final String getDynamicClassLabelList = "getDynamicClassLabelList";
    public static final String noticeDetailed = "noticeDetailed";
    public static final String setExchangePrize = "setExchangePrize";
    public static final String keySupplyImg3 = "KEY_SUPPLY_IMG3";
    public static final String setingDynamicClassLabel = "setingDynamicClassLabel";
    public static final String getNoticeList = "getNoticeList";
    public static final String setReceiving = "setReceiving";
    public static final String keyShopDialogOpen = "KEY_SHOP_DIALOG_OPEN";
    public static final String editDynamicClassLabel = "editDynamicClassLabel";
    public static final String getCatalogList = "getCatalogList";
    public static final String addLogistics = "addLogistics";
    public static final String keyShopDialogDay = "KEY_SHOP_DIALOG_DAY";
    public static final String delDynamicClassLabel = "delDynamicClassLabel";
    public static final String getArticleList = "getArticleList";
    public static final String getDeliveryList = "getDeliveryList";
    public static final String keyAdType = "KEY_AD_TYPE";
    public static final String dynamicClassLabelTop = "dynamicClassLabelTop";
    public static final String articleDetails = "articleDetails";
    public static final String getLotteryShareBackgroundImg = "getLotteryShareBackgroundImg";
    /**
     * Here DK sits in the middle of the value rather than at its end. keyGetGoodSuccess holds the
     * same text without the _DK part.
     */
    public static final String keyGetGoodDkSuccess = "KEY_GET_GOOD_DK_SUCCESS";
    public static final String dynamicClassLabelSort = "dynamicClassLabelSort";
    public static final String getBrandQualificationTypeList = "getBrandQualificationTypeList";
    /**
     * Each index/index/detail entry fixes its id in the query string after the question mark, and
     * the field name ends in that id. Adding a parameter means appending with an ampersand, and
     * using another id needs a new constant or a built string.
     */
    public static final String indexDetailId123 = "index/index/detail?id=123";
    public static final String keyDanbaoContentDk = "KEY_DANBAO_CONTENT_DK";
    public static final String getDynamicBrowseList = "getDynamicBrowseList";
    public static final String getDynamicClassList = "getDynamicClassList";
    public static final String getBrandAuthList = "getBrandAuthList";
    public static final String indexDetailId126 = "index/index/detail?id=126";
    public static final String keySevenContentDk = "KEY_SEVEN_CONTENT_DK";
    public static final String getSystemConfig = "getSystemConfig";
    public static final String delDynamicClass = "delDynamicClass";
    public static final String sendSubjectAuthBody = "sendSubjectAuthBody";
    public static final String indexDetailId121 = "index/index/detail?id=121";
    public static final String keyHuanmaContentDk = "KEY_HUANMA_CONTENT_DK";
    public static final String getCode = "getCode";
    public static final String addDynamicClass = "addDynamicClass";
    public static final String showSubjectAuthDetails = "showSubjectAuthDetails";
    /**
     * indexDetailId127Alt below holds the same text. Identical string literals refer to one
     * interned String, so == and equals both report the two fields equal.
     */
    public static final String indexDetailId127 = "index/index/detail?id=127";
    public static final String keyHuankuanContentDk = "KEY_HUANKUAN_CONTENT_DK";
    public static final String login = "login";
    public static final String getDynamicUpperDownList = "getDynamicUpperDownList";
    public static final String getMessageList = "getMessageList";
    /**
     * Unlike the detail entries, this path has no query string, so the first parameter appended to
     * it would start with a question mark.
     */
    public static final String indexSelectDetail = "index/index/selectdetail";
    public static final String keySevenImg = "KEY_SEVEN_IMG";
    public static final String bindUserRegistrationId = "bindUserRegistrationId";
    public static final String dynamicBatchDel = "dynamicBatchDel";
    public static final String getBrandList = "getBrandList";
    public static final String indexDetailId128 = "index/index/detail?id=128";
    public static final String keyHuanmaImg = "KEY_HUANMA_IMG";
    public static final String errorLogs = "errorLogs";
    public static final String dynamicBatchUpperDown = "dynamicBatchUpperDown";
    public static final String showQualificationAuthDetails = "showQualificationAuthDetails";
    public static final String indexDetailId129 = "index/index/detail?id=129";
    public static final String keyHuankuanImg = "KEY_HUANKUAN_IMG";
    public static final String versionUpdate = "versionUpdate";
    public static final String getMydynamicList = "getMydynamicList";
    public static final String sendQualificationAuthBody = "sendQualificationAuthBody";
    /**
     * Repeats indexDetailId127's value. Editing only one of the two fields would make them stop
     * matching.
     */
    public static final String indexDetailId127Alt = "index/index/detail?id=127";
    public static final String keyAuthImg = "KEY_AUTH_IMG";
    public static final String logout = "logout";
    public static final String getServiceList = "getServiceList";
    public static final String getAppletsConfig = "getAppletsConfig";
    public static final String indexDetailId130 = "index/index/detail?id=130";
    /**
     * The KEY_GM_ values from keyGmAdId through keyGmVideoAdId, along with keyGmPrizeDetailAdId
     * above, all end in _AD_ID. keyGmAdName differs by ending in _AD_NAME.
     */
    public static final String keyGmAdId = "KEY_GM_AD_ID";
    public static final String changePassword = "changePassword";
    /**
     * The value is identical to getDynamicClassLabelList's; the trailing 2 exists only in the
     * field name and does not appear in the string.
     */
    public static final String getDynamicClassLabelList2 = "getDynamicClassLabelList";
    public static final String getLotteryManageList = "getLotteryManageList";
    public static final String keyJpushId = "KEY_JPUSH_ID";
    public static final String keyGmAdName = "KEY_GM_AD_NAME";
    public static final String dynamicFavorites = "dynamicFavorites";
    public static final String getAuthorityList = "getAuthorityList";
    public static final String lotteryClose = "lotteryClose";
    public static final String keyDownload = "KEY_DOWNLOAD";
    public static final String keyGmSplashAdId = "KEY_GM_SPLASH_AD_ID";
    public static final String getCarouselMap = "getCarouselMap";
    public static final String getGuaranteeAuthorityList = "getGuaranteeAuthorityList";
    public static final String getSponsorList = "getSponsorList";
    public static final String keyAlias = "KEY_ALIAS";
    public static final String keyGmTrendAdId = "KEY_GM_TREND_AD_ID";
    public static final String bindPhone = "bindPhone";
    public static final String payVipOrder = "payVipOrder";
    public static final String delSponsor = "delSponsor";
    public static final String keyVersion = "KEY_VERSION";
    public static final String keyGmUserTrendAdId = "KEY_GM_USER_TREND_AD_ID";
    public static final String replacePhone = "replacePhone";
    public static final String payGuaranteeOrder = "payGuaranteeOrder";
    public static final String operateSponsor = "operateSponsor";
    public static final String keyToken = "KEY_TOKEN";
    public static final String keyGmTrendDetailAdId = "KEY_GM_TREND_DETAIL_AD_ID";
    public static final String getUserAttentionList = "getUserAttentionList";
    public static final String getAttentionDynamicList = "getAttentionDynamicList";
    /**
     * Holds the same text as operateSponsor above, so either field can be used in comparisons with
     * the same result.
     */
    public static final String operateSponsor2 = "operateSponsor";
    public static final String keyDeviceId = "KEY_DEVICE_ID";
    public static final String keyGmAttentionTrendAdId = "KEY_GM_ATTENTION_TREND_AD_ID";
    public static final String getDynamicForwardList = "getDynamicForwardList";
    public static final String userDetails = "userDetails";
    public static final String getImportDraftTaskList = "getImportDraftTaskList";
    /**
     * SEL_KEY_LAT and SEL_KEY_LON in selKeyLon differ only in their last letters. They begin with
     * SEL_KEY_ rather than KEY_.
     */
    public static final String selKeyLat = "SEL_KEY_LAT";
    public static final String keyGmMineAdId = "KEY_GM_MINE_AD_ID";
    public static final String getClassList = "getClassList";
    public static final String uploadMerchantHeadImg = "uploadMerchantHeadImg";
    public static final String delDraftTask = "delDraftTask";
    public static final String selKeyLon = "SEL_KEY_LON";
    public static final String keyGmAttentionShopAdId = "KEY_GM_ATTENTION_SHOP_AD_ID";
    /**
     * The single word index is also the first segment of every index/index/ path, so a substring
     * search for it matches those entries too.
     */
    public static final String index = "index";
    public static final String editMerchantData = "editMerchantData";
    public static final String getLotteryAwardsLibraryList = "getLotteryAwardsLibraryList";
    public static final String keyMobile = "KEY_MOBILE";
    public static final String keyGmHomeShopAdId = "KEY_GM_HOME_SHOP_AD_ID";
    public static final String getDynamicHomeList = "getDynamicHomeList";
    public static final String getAgreement = "getAgreement";
    public static final String delLotteryAwardsLibrary = "delLotteryAwardsLibrary";
    public static final String keyCityName = "KEY_CITY_NAME";
    public static final String keyGmVideoAdId = "KEY_GM_VIDEO_AD_ID";
    public static final String getUserDynamicList = "getUserDynamicList";
    public static final String showMerchantOpenScreen = "showMerchantOpenScreen";
    public static final String operateLotteryAwardsLibrary = "operateLotteryAwardsLibrary";
    public static final String keyIsLogin = "KEY_IS_LOGIN";
    public static final String specialIdNum = "SPECIAL_ID_NUM";
    public static final String dynamicForward = "dynamicForward";
    public static final String getMerchantReleaseOrRefreshNumber = "getMerchantReleaseOrRefreshNumber";
    /**
     * The same text as operateLotteryAwardsLibrary above; the 2 appears only in the field name.
     */
    public static final String operateLotteryAwardsLibrary2 = "operateLotteryAwardsLibrary";
    public static final String keyFirstInter = "KEY_FIRST_INTER";
    public static final String keyMainUserId = "KEY_MAIN_USER_ID";
    public static final String releaseDynamic = "releaseDynamic";
    public static final String getAdMediaId = "getAdMediaId";
    public static final String getLotteryExplainList = "getLotteryExplainList";
    public static final String keyWxService = "KEY_WX_SERVICE";
    public static final String keySupplyIcon = "KEY_SUPPLY_ICON";
    public static final String feedbackPost = "feedbackPost";
    public static final String clickOpenScreen = "clickOpenScreen";
    public static final String delLotteryExplain = "delLotteryExplain";
    public static final String keyGetGoodSuccess = "KEY_GET_GOOD_SUCCESS";
    public static final String keyPersonalTitle = "KEY_PERSONAL_TITLE";
    public static final String applySupply = "applySupply";
    public static final String sendCollectionUrl = "sendCollectionUrl";
    public static final String showLotteryExplain = "showLotteryExplain";
    public static final String keyZhuxiaoImg = "KEY_ZHUXIAO_IMG";
    public static final String keyPersonalHint = "KEY_PERSONAL_HINT";
    public static final String getMerchantHome = "getMerchantHome";
    public static final String getMoveLinkRecord = "getMoveLinkRecord";
    public static final String operateLotteryExplain = "operateLotteryExplain";
    public static final String keyLoginImg = "KEY_LOGIN_IMG";
    public static final String keyCompanyTitle = "KEY_COMPANY_TITLE";
    public static final String userAttention = "userAttention";
    public static final String delMoveLink = "delMoveLink";
    public static final String releaseLottery = "releaseLottery";
    public static final String keyServiceImg = "KEY_SERVICE_IMG";
    public static final String keyCompanyHint = "KEY_COMPANY_HINT";
    public static final String dynamicDetails = "dynamicDetails";
    public static final String operateMoveLink = "operateMoveLink";
    public static final String lotteryTaskDetails = "lotteryTaskDetails";
    public static final String keyIsShareOpen = "KEY_IS_SHARE_OPEN";
    /**
     * keySupplyIcon's value with _DK appended; like the other _DK pairs, the two strings are
     * distinct keys.
     */
    public static final String keySupplyIconDk = "KEY_SUPPLY_ICON_DK";
}
