/*
 * Holds the service endpoint addresses as string constants. Each one is a path appended to one of
 * two roots, and both roots share the host prefix IPAdress, so editing the host or a root moves
 * every endpoint built on it. Some paths end in a slash, such as the share, diagnosis and feedback
 * ones, so a value appended by the caller becomes the final path segment. Each field is a static
 * final String set from a constant expression, so Java inlines its value into the classes that
 * read it, and those classes must be recompiled after a change here.
 */
package com.solvolin.app.utils;

/**
 * The class has no constructor or methods of its own and every member is public static final, so
 * callers read URLService.Name without an instance.
 */
public class URLService {

    /**
     * Ends in a slash so both roots below can append their folder name directly; without it the
     * host and the folder name would run together.
     */
    public final static String IPAdress = "http://www.autoservice.example/";

	/**
	 * Root for the paths in the CarPort folder, used by ProviderList, the CouPons paths and the
	 * ConsumerShare paths among others.
	 */
	public final static String NEW_URL_BASE = IPAdress + "CarPort/";
	/**
	 * Root for the paths in the car folder, used by the consumers, paymentorders and
	 * technicianorders paths among others.
	 */
	public final static String URL_BASE = IPAdress + "car/";
	/**
	 * Image folder under the car root; the upload endpoints ImageUpLoad and ImageUpLoadMore sit
	 * under car/api/ instead, not here.
	 */
	public final static String URL_IMAGE_BASE = URL_BASE + "image/";

	/**
	 * Worked example: the host, then car/ from URL_BASE, then areas/area, with exactly one slash
	 * at each join because every prefix already ends in one.
	 */
	public final static String AreasList = URL_BASE + "areas/area"; // 一级区域(市)
	/**
	 * Same areas/ folder as AreasList; only the last segment differs.
	 */
	public final static String DistrictList = URL_BASE + "areas/district"; // 下级相关联的区域

	/**
	 * 检查更新
	 */
	public final static String CheckAppVersion = URL_BASE + "api/latestVersion";

	/**
	 * 获取验证码
	 */
	public final static String GetIdentifCode = URL_BASE + "smses/get_code";

	/**
	 * 注册
	 */
	public final static String Register = URL_BASE + "consumers/register";

	/**
	 * 登录
	 */
	public final static String Login = URL_BASE + "consumers/newLogin";

	/**
	 * 校验token有效性
	 */
	public final static String CheckToken = URL_BASE + "consumers/checkToken";

	/**
	 * 获取用户信息
	 */
	public final static String UserInfo = URL_BASE + "consumers/appGet";

	/**
	 * 维护用户信息
	 */
	public final static String Push = URL_BASE + "consumers/appSave";

	/**
	 * 商家服务简介
	 */
	public final static String MerchantSummary = URL_BASE + "providers/appGet";

	/**
	 * 商家商品
	 */
	public final static String MerchantGoods = URL_BASE + "products/appList";

	/**
	 * 收藏列表
	 */
	public final static String MerchantList = URL_BASE + "providers/appList";

	/**
	 * 新加入收藏
	 */
	public final static String SaveBusiness = URL_BASE + "consumerproviders/appSave";

	/**
	 * 删除收藏商家
	 */
	public final static String RemoveBusiness = URL_BASE + "consumerproviders/appRemove";

	/**
	 * 获取商家点评列表
	 */
	public final static String MerchantComments = URL_BASE + "comments/appList";

	/**
	 * 获取车系列表
	 */
	public final static String AllType = URL_BASE + "series/appList";

	/**
	 * 获取车型列表
	 */
	public final static String AllSubTypes = URL_BASE + "cartypes/appList";

	/**
	 * 下单
	 */
	public final static String OrderCreation = URL_BASE + "paymentorders/appSubmit";

	/**
	 * 获取所有品牌
	 */
	public final static String AllBrands = URL_BASE + "brands/appList";

	/**
	 * 消息列表
	 */
	public final static String MessagesList = URL_BASE + "messages/appList";

	/**
	 * 刷新消息未读标识
	 */
	public final static String MessagesUnread = URL_BASE + "messages/unread";

	/**
	 * 订单操作
	 */
	public final static String OrderCancel = URL_BASE + "paymentorders/operation";

	/**
	 * Ends with id/ so an identifier appended as text becomes the last path segment; a value that
	 * starts with a slash would give a double slash.
	 */
	public final static String ProviderShare = NEW_URL_BASE + "Share/provider_share_url/id/";
	/**
	 * Same pattern as ProviderShare in the same Share/ folder, so both take an appended identifier
	 * the same way.
	 */
	public final static String TechnicanShare = NEW_URL_BASE + "Share/technicia_share_url/id/";

	/**
	 *APP首页活动列表
	 */
	public final static String Action = NEW_URL_BASE + "getPropaganda";

	/**
	 * 获取服务项目
	 */
	public final static String ServiceItems = URL_BASE + "services/appAll";

	/**
	 * 获取订单列表
	 */
	public final static String OrderList = URL_BASE + "paymentorders/appList";

	/**
	 *获取该用户全部代金券
	 */
	public final static String CouponsesList = NEW_URL_BASE + "CouPons/user_coupon_list";

	/**
	 *获取该用户是否有主动分享的代金券
	 */
	public final static String CouponsesLists = NEW_URL_BASE + "CouPons/user_coupons_list";

	/**
	 *        主动分享的代金券 生成、记录到后台
	 */
	public final static String CouPons_Add = NEW_URL_BASE + "CouPons/user_CouPonsadd";

	/**
	 *        被动生成代金券("index")接口
	 */
	public final static String CouPons_index = NEW_URL_BASE + "CouPons/index";

	/**
	 * 获取订单详情
	 */
	public final static String OrderDetail = URL_BASE + "paymentorders/appGet";

	/**
	 * 统计订单数量
	 */
	public final static String OrderCounts = URL_BASE + "paymentorders/count";

	/**
	 * 获取银联TN码
	 */
	public final static String OrderGetTN = URL_BASE + "YinLian/gettn";

	/**
	 * 获取微信支付TN码
	 */
	public final static String WeChatPayGettn = URL_BASE + "WeChatPay/gettn";

	/**
	 * 上报支付宝支付成功
	 */
	public final static String OrderCallBack = URL_BASE + "AliPay/gateway";

	/**
	 * 上报银联支付成功
	 */
	public final static String YinLianGateway = URL_BASE + "YinLian/gateway";

	/**
	 * 上报微信支付成功
	 */
	public final static String WeChatPay = URL_BASE + "WeChatPay/Notify_url";

	/**
	 * 获取商家服务简介
	 */
	public final static String MerchantServiceList = URL_BASE + "providerproducts/appList";

	/**
	 * 获取二级库里服务详情
	 */
	public final static String MerchantServiceDetail = URL_BASE + "providerproducts/appGet";

	/**
	 *  检测是否已收藏该商家
	 */
	public final static String CheckColleck = URL_BASE + "consumerproviders/collect";

	/**
	 *  车辆信息
	 */
	public final static String CarInfo = NEW_URL_BASE + "XII/getUserCar";

	/**
	 * 所有商家列表
	 */
	public final static String ProviderList = NEW_URL_BASE + "Provider/appCityList";

	/**
	 * 商家详情主页
	 */
	public final static String ProviderHome = NEW_URL_BASE + "Provider/Home";

	/**
	 * 商家详情列表
	 */
	public final static String ProviderProduct = NEW_URL_BASE + "Provider/product";

	/**
	 * Another path in CarPort's Provider/ folder beside ProviderList, ProviderHome and
	 * ProviderProduct; only the final segment differs.
	 */
	public final static String ProviderGrade = NEW_URL_BASE + "Provider/fraction";

	/**
	 * Ends without a slash, unlike the share paths, so appending text here would lengthen the last
	 * segment instead of adding a new one.
	 */
	public final static String ProviderSearchList = NEW_URL_BASE + "Provider/soso";

	public final static String PublicUrl = NEW_URL_BASE + "Find/getData";

	public final static String StationList = URL_BASE + "stations/appList";

	/**
	 * The single-upload path, in the car root's api/ folder, the same folder as CheckAppVersion.
	 */
	public final static String ImageUpLoad = URL_BASE + "api/upload";

	/**
	 * Companion to ImageUpLoad in the same api/ folder.
	 */
	public final static String ImageUpLoadMore = URL_BASE + "api/uploadSum";

	/**
	 * 分享连接
	 */
	public final static String ShareContent = NEW_URL_BASE + "Share/view/id/";

	/**
	 * 分享列表
	 */
	public final static String ShareList = NEW_URL_BASE + "ConsumerShare/share_list";

	/**
	 * 添加分享回复
	 */
	public final static String AddShare = NEW_URL_BASE + "ConsumerShare/share";

	/**
	 * 分享评论
	 */
	public final static String ShareDiscuss = NEW_URL_BASE + "ConsumerShare/discuss";

	/**
	 * 分享点赞
	 */
	public final static String SharePraise = NEW_URL_BASE + "ConsumerShare/praise";

	/**
	 * One of the paths in CarPort's ConsumerShare/ folder, next to ShareList, AddShare,
	 * ShareDiscuss, SharePraise and GetShareReplyList.
	 */
	public final static String ShareRed = NEW_URL_BASE + "ConsumerShare/shareRed";

	/**
	 *　获取分享回复列表
	 */

	public final static String GetShareReplyList = NEW_URL_BASE + "ConsumerShare/getShareReplyList";

	/**
	 *　表单备注
	 */

	public final static String BCAAText = NEW_URL_BASE + "Text";

	/**
	 * 故障诊断
	 */

	public final static String Diagnosis = NEW_URL_BASE + "getFaultDiagnose/";

	/**
	 * 用户留言、评价
	 */

	public final static String Feedback = NEW_URL_BASE + "addThoughtResponse/";

	/**
	 * 获取用户运营商
	 */
	public final static String GetPoistion = URL_BASE + "providers/list_by_consumer";

	/**
	 * 技师列表
	 */
	public final static String TechnicanList = NEW_URL_BASE + "Mechanic";

	/**
	 * 技师详情
	 */
	public final static String TechnicanDetail = URL_BASE + "consumers/appGetTechnician";

	/**
	 * 提交订单给技师
	 */
	public final static String PayOrderSubmit = NEW_URL_BASE + "PayOrder/appSubmit";

	/**
	 * 删除技师订单
	 */
	public final static String PayOrderDelete = NEW_URL_BASE + "PayOrder/orderDelete";

	/**
	 * 提交订单操作
	 */
	public final static String PayOrderOperation = NEW_URL_BASE + "PayOrder/operation";

	/**
	 * 提交技师点评给技师
	 */
	public final static String SendCommentsToTechnician = URL_BASE + "technicianordercommnets/appSave";

	/**
	 * 提交预约给技师
	 */
	public final static String AppointmentCreation = URL_BASE + "technicianorders/appSave";

	/**
	 * 预约列表
	 */
	public final static String AppointmentList = URL_BASE + "technicianorders/appList";

	/**
	 * 预约详情
	 */
	public final static String AppointmentDetail = URL_BASE + "technicianorders/appGet";

	/**
	 * 取消预约
	 */
	public final static String AppointmentCancel = URL_BASE + "technicianorders/appCancel";

	/**
	 * 新增技师点评
	 */
	public final static String SendComments = URL_BASE + "comments/appSave";

	/**
	 *city 城市列表
	 */

	public final static String cityLisy = NEW_URL_BASE + "city";

	/**
	 *CitySet 保存城市设置
	 */
	public final static String CitySet = NEW_URL_BASE + "CitySet";

	/**
	 *Ask 提问答案
	 */

	public final static String Ask = NEW_URL_BASE + "addTechnicianQuestionAnswer";

	/**
	 *Getquestion 获取问答列表
	 */
	public final static String Getquestion = NEW_URL_BASE + "getTechnicianQuestionAnswer";

	/**
	 * QuestionReplayList 问题答案列表
	 */

	public final static String QuestionReplayList = NEW_URL_BASE + "getReply";

	/**
	 * Pairs with QuestionReplayList: both sit directly on the CarPort root with no folder and
	 * differ only in the add or get prefix.
	 */
	public final static String Addreplay = NEW_URL_BASE + "addReply";

	/**
	 * 监测是否有回复
	 */
	public final static String HasReplay = URL_BASE + "technicianquestionanswers/hasReply";

	/**
	 * 获取提问列表
	 */
	public final static String MyQuestionList = URL_BASE + "technicianquestionanswers/appQuestionList";

	/**
	 * 新回复数
	 */

	public final static String GetReplayCount = URL_BASE + "technicianquestionanswers/appReplyNewNum";

	/**
	 * 技师服务
	 */

	public final static String TechnicanServiceList = URL_BASE + "technicianservicetypes/appList";

	/**
	 * 全部点评
	 */

	public final static String TechnicianComments = URL_BASE + "technicianordercommnets/appList";

	/**
	 * 拨号记录
	 */

	public final static String CallforHelper = NEW_URL_BASE + "addTelRecourse/";

	/**
	 * 协助圈内容炯
	 */
	public final static String TechnicanListChat = NEW_URL_BASE + "HycChat/listChat";


	/**
	 * 汽车信息更新
	 */
	public final static String UpDataCarInfo = NEW_URL_BASE + "XII/UserCarKeep";

	/**
	 * Not an alias of UpDataCarInfo: that one points at XII/UserCarKeep under CarPort, while this
	 * points at usercars/appSave under the car root.
	 */
	public final static String UpDataCarInfoTTT = URL_BASE + "usercars/appSave";

	/**
	 * 提问采纳
	 */
	public final static String setTechnicianQuestionAnswerAmass = NEW_URL_BASE + "setTechnicianQuestionAnswerAmass";

	/**
	 * 雇佣采纳
	 */
	public final static String setTechnicianQuestionAnswerEmploy = NEW_URL_BASE + "setTechnicianQuestionAnswerEmploy";

	/**
	 * 商家店铺信息
	 */
	public final static String GetOneProduct = NEW_URL_BASE + "Provider/getOneProduct";

	public final static String oliGroup = NEW_URL_BASE + "oliGroup";

	/**
	 * Sits directly on the CarPort root and is a different path from ProviderSearchList's
	 * Provider/soso.
	 */
	public final static String soTechnician = NEW_URL_BASE + "soTechnician";
  /**

   * 获取所有提问
   */
	public final  static String  allOrderask = NEW_URL_BASE + "NewOpen";
	/**
	 * Paired with allOrderask; both sit directly on the CarPort root with no trailing slash.
	 */
	public final  static String  GetquestionOpen = NEW_URL_BASE + "GetOpen";

	/**
	 * Share is also the folder used by ShareContent, ProviderShare and TechnicanShare, so this
	 * string is a prefix of theirs without the separating slash.
	 */
	public final  static String  weiXShare = NEW_URL_BASE + "Share";
}
