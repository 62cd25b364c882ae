/*
 * Holds the server endpoint URLs as static strings, each built at class load by joining API,
 * usually the version path in PORT, and a resource path. Many end in "?", "&" or "name=", so
 * callers append the query or a value such as a user id directly. Because API is read from a
 * system property during class initialization, setting that property after the class has loaded
 * changes no URL. The help, question, spread, share and download entries skip PORT and sit
 * directly under API.
 */
package com.evdatix.connects;

public class ServicePort {
	
	/**
	 * Ends with "/", so PORT and other paths are appended without a leading slash. The system
	 * property "wsbbox.api" points it at another server.
	 */
	public static final String API = System.getProperty("wsbbox.api", "https://api.vendor.example/");
	/**
	 * Must stay above the URL fields. Static initializers run in textual order, and referring to
	 * it by its simple name before its declaration does not compile. Its value is copied into each
	 * URL at load, so reassigning it later has no effect on them.
	 */
	private static String PORT = "Api/V2.1";//接口版本号
	
	 //上传动态背景图
    public static final String UPDATE_BACKGROUND_IMG = API+ PORT+ "/Upload/MomentsBackground?userId=";
    
    /**
     * Same string as GET_RECOMMEND_CARD below.
     */
    public static final String SEARCH_KEY_WORD =  API + PORT +"/UserExtendInfo?";// 搜索关键字
    
	/**
	 * Ends with "/", so the caller appends a path segment rather than a query.
	 */
	public static final String GET_ER_CODE_INFO =  API + PORT +"/UserExtendInfo/";// 获取个人信息
    
    

    
    //搜索Ip定位地区和行业
    public static final String PHONE_REGIONAL =  API + PORT +"/PhoneResource/Local?";// IP 数据
    public static final String PHONE_PRECISE =  API + PORT +"/PhoneResource/Precise?";//精准数据
    public static final String PHONE_INDUSTRY =  API + PORT +"/PhoneResource/Industry?id=";//行业数据
    public static final String PHONE_AREA =  API +  PORT +"/PhoneResource/Area?provinceId=";//地区数据
    
    //获取推荐卡片
    public static final String GET_RECOMMEND_CARD =  API + PORT +"/UserExtendInfo?";


    /**
     * The bare token after "?" tells these Moments/Get requests apart: 2 here, 1 for
     * GET_PERSONAL_CIRCLES and 3 for GET_SINGLE_CIRCLES. The latter two end in "&" so more
     * parameters can follow.
     */
    public static String GET_MAGURE_CIRCLES = API + PORT +"/Moments/Get?2";//明星动态
    public static final String VAULBLE_NEWS = API +  PORT +"/Article/Best";//精品文章
    public static final String GET_ACCOUNT_POINTS = API +  PORT +"/Account/Points?userId=";//获取帐号积分
    public static final String TOP_MOST_RULE = API +  PORT +"/Global/TopMostRule";//置顶规则
    public static final String DIALY_RECOMMEND_NEWS = API +  PORT +"/Article/Recommend"; // 每日推荐文章
    public static final String FANS = API +  PORT +"/Fans";//粉丝数据
    public static String GET_PERSONAL_CIRCLES = API + PORT +"/Moments/Get?1&";//个人动态
    public static final String DELETE_CIRCLE = API +  PORT + "/Moments/Delete";//删除动态
    public static final String ISSUE_CIRCLE = API +  PORT + "/Moments/Publish?userId=";//发布动态
    public static String GET_SINGLE_CIRCLES = API + PORT +"/Moments/Get?3&";//获取单个动态的内容
    
    public static String GET_BANNERLIST = API + PORT + "/Global/BannerList";//Banner列表
    /**
     * A complete URL: its query is fixed, so nothing is appended.
     */
    public static String GET_OTHER_APP = API + PORT + "/Global/SoftRecommend?app=android&version=2";//其他应用
    /**
     * Products/Get uses the same bare-token scheme: 1 here, 2 for GET_PRODUCTS_FOR_TEMP, and 3 for
     * GET_SINGLE_PRODUCT, which already ends in "productId=".
     */
    public static String GET_SINGLE_PRODUCT_DATA = API + PORT + "/Products/Get?1&";//获取单个产品的内容
    public static String GET_PRODUCTS_FOR_TEMP = API + PORT + "/Products/Get?2&";//条件获取产品，用于动态中的产品
    public static final String DELETE_PRODUCTS = API + PORT + "/Products";//删除产品
    public static String GET_SINGLE_PRODUCT = API + PORT + "/Products/Get?3&productId=";//获取单个产品的信息(根据productId)
    public static String UP_LOAD_QR_CODE = API + PORT + "/Upload/QRCode?";//上传二维码
    public static String HELP_URL = API + "Help?id=zfsq";//帮助
    public static final String GET_CHEKCIN_RECORD = API +  PORT +"/CheckIn/Record?";//获取签到记录
    public static final String CHECK_IN = API +  PORT +"/CheckIn?userId=";//签到领取积分
    public static final String CHICKIN_RULE = API +  PORT +"/Global/CheckInRule";//签到规则
    public static final String HELP_JIFEN = API +  "Help/Jifen?app=zfsq&userId=";//积分帮助
    public static final String GET_SPREAD_URL = API +  "Spread";//推广链接
	public static final String COMMON_QUESTION = API +  "QA?f=m";//常见问题
	public static final String DOWNLOAD_APP = API + "Download/Android?App=ZFSQ";//下载应用
    
    public static final String SHAREURL = API + "Share/";//网页分享
	public static final String DELETE_COMMENT = API +  PORT + "/Moments/DeleteComment";//删除评论接口
	/**
	 * Identical to UPDATE_BACKGROUND_IMG. The user id is appended after "userId=".
	 */
	public static final String CHANGE_CIECLE_BG = API +  PORT + "/Upload/MomentsBackground?userId=";//上传动态背景图
	
	public static final String LOGIN = API +  PORT + "/account/signIn";//登录接口
	public static final String REGISTER = API +  PORT + "/account/register";//注册接口
	public static final String FEEDBACK = API +  PORT + "/Suggestion";//意见反馈
	public static final String CHANGE_PASSWORD = API +  PORT + "/Account/ChangePassword";//修改密码
	public static final String GET_REGISTER_CODER = API +  PORT + "/Account/GetRegisterCode?phone=";//获取短信验证码接口      
	public static final String RESET_PASSWORD = API +  PORT + "/Account/ResetPassword";//找回密码    
	public static final String GET_RESET_CODE = API +  PORT + "/Account/GetResetPasswordCode?phone=";//获取找回密码验证码    
	public static final String VISON_STATE = API +  PORT + "/Global/Version?app=android";//版本检测
	
	public static final String POST_COMMENT = API +  PORT + "/Moments/Comment";//发布评论接口
	public static final String CANCLE_ZAN = API +  PORT + "/Moments/CancelLike";//取消点赞
	public static final String CANCLE_FOLLOW = API +  PORT + "/Moments/CancelFollow";//取消关注
	public static final String CANCLE_COOLECTION = API +  PORT + "/Moments/CancelCollect";//取消收藏
	
	public static final String UPDATE_QR_CODE = API +  PORT + "/UserExtendInfo";//更新二维码
	public static final String GET_EXTEND_INFO = API +  PORT + "/UserExtendInfo?1&userId=";//获取二维码
	public static final String POST_PRODUCT_SHOW = API +  PORT + "/Products?UserId=";//上传产品接口
	public static final String POST_CIRCLE = API +  PORT + "/Moments/Publish?userId=";// 发布动态接口
	public static final String POST_ZAN = API +  PORT + "/Moments/Like";// 发布点赞接口
	public static final String POST_INFORM = API +  PORT + "/Report";//举报
    public static final String POST_FOLLOWS = API +  PORT + "/Moments/Follow";//关注

	public static final String POST_COLLECTION = API +  PORT + "/Moments/Collect";//收藏
	
	public static final String GET_COLLECTTION_COUNT = API +  PORT + "/Moments/CollectsCount?";//获取收藏总数
	public static final String GET_COLLECTION_DATA = API +  PORT + "/Moments/Collects?";//获取收藏接口
	
	public static final String FANS_RANK = API +  PORT + "/Rank?";//粉丝排名
	public static final String TOP_MOST = API +  PORT + "/TopMost?";//置顶
	/**
	 * idOnly=true is already fixed in the query, and the user id goes after "userId=".
	 */
	public static final String GET_FANS_IDONLY = API +  PORT + "/Fans?idOnly=true&userId=";//查询粉丝关注ids接口
	
	public static final String GET_FOLLOWS_COUNT = API +  PORT + "/Moments/FollowsCount?";//获取关注总数
	public static final String GET_FOLLOWS_DATA = API +  PORT + "/Moments/Follows?";//获取关注接口
	
	public static final String USER_INFO = API +  PORT + "/UserInfo";//用户信息
	/**
	 * Paging is fixed at ten articles from page 1.
	 */
	public static final String GET_ARTICLE = API +  PORT + "/Article/Default?count=10&page=1";//默认文章
	public static final String UPLOAD_HEADIMAGE = API +  PORT + "/Upload/HeadImage?userId=";//上传头像
	public static final String GET_ISSUE_LIMIT = API +  PORT + "/Global/PublishLimit?userId=";//查询发产品，动态的资格
	
	//互动榜头部信息
	public static final String GET_HUDONG_HEADER_INFO = API +  PORT + "/Global/MomentsBanner";
	//热搜词
	public static final String GET_HOT_KEY = API +  PORT + "/HotSearch/Words?count=";

	
	/**
	 * Every member is static, so an instance carries no state.
	 */
	public ServicePort() {
		super();
	}



}
