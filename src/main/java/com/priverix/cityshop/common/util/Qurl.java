/*
 * Builds every server address the app calls as a public static string, joined once from a base
 * address when the class loads. Most endpoints sit under an API folder, a few under the mobile web
 * folder, and payment callbacks under their own folders. Some fields are only paths or query
 * fragments. Java runs these initializers top to bottom, so url must come before h5 and host, and
 * both before anything built from them. Each field is built only once, so assigning url later
 * leaves every derived string unchanged.
 */
package com.priverix.cityshop.common.util;

public class Qurl {
  
    /**
     * Base address from the cityshop.url system property, with the built-in default used when the
     * property is unset. Pieces are appended with no separator, so the value must end with a
     * slash: a base of U gives host U + mobile/api/.
     */
    public static  String url=System.getProperty("cityshop.url", "http://203.0.113.10/tongcheng0309/");
    
    /**
     * Mobile web pages folder; tiaokuan and tuijian_url build on it, while hothuodong and
     * update_rule repeat the same prefix straight from url.
     */
    public static String h5=url+"mobile/";
    /**
     * Private API folder that nearly every endpoint below starts from; other classes see only the
     * finished strings, never this prefix.
     */
    private static String host = url+"mobile/api/";
    /**
     * Payment notify addresses sit under the base itself, not under the API folder.
     */
    public static String pay = url+"alipay/notify_url2.php";
    public static String wxpay = url+"weizhifu/notify_url.php";
    public static String wxpay_cz = url+"weizhifu/notify_url_cz.php";
    public static String charge = url+"alipay/charge_notify_url.php"; 
    public static String suggestion = host+"suggestion.php";//意见反馈
    public static String update_rule=url+"mobile/tiaokuan.php";//服务条款
    public static String register = host+"register.php";//注册
    public static String edituserinfo_url = host+"edituserinfo.php";//获取更新用户信息URL
    /**
     * Same script as edituserinfo_res below.
     */
    public static String edituserinfo_header = host+"edituserinfo_res.php";//更新用户头像URL
    public static String search= host+"searchlist_lemuji.php";
    public static String about= host+"about.php";//关于我们
    public static String textcomplete=host+"searchlist.php";//搜索的下拉列表数据接口
    public static String login = host+"login.php";//登录接口
    /**
     * Same address as myorderlistinfo further down; the two fields are separate, so editing one
     * leaves the other pointing at the old script.
     */
    public static String orderlist = host+"myorderlistinfo.php";//订单列表
    public static String mycontact=host+"mycontact.php";//关系
    public static String product_taocan=host+"product_taocan.php";//套餐商品列表
    public static String product_taocan_detail=host+"product_taocan_detail.php";//套餐详细
    public static String product_detail=host+"productshopdetail_lemuji.php";//商品详细
    public static String product_list=host+"productlist_lemuji.php";//商品列表
    public static String mallad_lemuji=host+"mallad_lemuji.php";//专区
    public static String advertise=host+"mallstartad_lemuji.php";//首页广告
    public static String product_danpin_detail_attr=host+"product_danpin_detail_attr.php";//获取属性
    public static String product_taocan_detail_list=host+"product_taocan_detail_list.php";//获取套餐内商品列表 
    public static String findpassword=host+"findpassword.php";//找回密码
    public static String findpassword_mycenter=host+"findpassword_mycenter.php";//找回密码(个人中心修改)
    public static String product_order=host+"product_order.php";//立即购买订单生成
    public static String mallcart=host+"mallcart.php";//购物车里的数据
    /**
     * A query on the base address itself rather than a script, so this check goes to U?Appversion.
     */
    public static String version_update = url+"?Appversion";//版本检测
    public static String bank = host+"bank.php";//获取银行列表接口
    public static String real_name = host+"Renzheng.php";//实名认证
    public static String product_yongjin=host+"product_yongjin.php";//当前转换
    public static String mycenter=host+"mycenter.php";//我的信息 集合
    public static String edituserinfo_res =host+"edituserinfo_res.php";//更新用户信息
    public static String feedback =host+"getyijian.php";
    public static String user_tixian=host+"user_tixian.php";//提现接口
    public static String addorder=host+"addorder.php";//购物车下单生成接口
    public static String product_order_delete=host+"product_order_delete.php";//删除订单接口
    public static String zhuanzhang=host+"zhuanzhang.php";//转账接口
    
    
    /*------------------事业-----------------*/
    public static String addproject=host+"addproject.php";
    public static String project=host+"project.php";
    public static String projectdetail=host+"projectdetail.php";
    public static String erweimaVerify=host+"erweimaVerify.php";
    public static String zhangdan=host+"zhangdan.php";
    public static String wallet=host+"wallet.php";//钱包
    /**
     * Duplicates bank above; both point at bank.php.
     */
    public static String banks=host+"bank.php";
    public static String code=host+"code.php";//提现短信接口
    public static String projectedit=host+"projectedit.php";//事业更新接口
    public static String chengyuanadd=host+"chengyuanadd.php";
    public static String gongshitongji=host+"gongshitongji.php";
    public static String shuju=host+"shuju.php";
    public static String chengyuandetail=host+"chengyuandetail.php";
    public static String chengyuandelete=host+"chengyuandelete.php";
    public static String gongshibuda=host+"gongshibuda.php";
    public static String gongshiedit=host+"gongshiedit.php";
    public static String checktoken=host+"checktoken.php";// 检测是否需要重新登录
    public static String updateToken=host+"updateToken.php";// 推送刷新Token
    //---------------------
    
    public static String getcitylist=host+"getcitylist.php";//获取城市列表接口
    public static String youhuiquan_list=host+"youhuiquan_list.php";//获取优惠券列表
    public static String addcart=host+"addcart.php";//添加购物车
    public static String verifycart=host+"verifycart.php";//获取购物车商品编号id 将一件商品id 替换此结果集
    public static String sharetuangougoods=host+"sharetuangougoods.php";//分享进入购物车
    public static String newindex_lemuji=host+"newindex_lemuji.php";//团购提示语
    public static String mallbuy=host+"mallbuy.php";//团购弹窗
    public static String goods_pic=host+"goods_pic.php";//商品详情广告
    public static String getalluserinfo=host+"getalluserinfo.php";//根据手机号码获取 给别人充值 信息
    public static String getorder=host+"getorder.php";//订单闭环
    public static String shareorder=host+"shareorder.php";//如果商品是服务 确认分享接口

    public static String express=host+"express.php";//物流查询定义
    public static String hothuodong=url+"mobile/hothuodong.php";//热门活动
    public static String youhuiquan_detail=host+"youhuiquan_detail.php";//优惠券详情
    public static String share=host+"share.php";//获取领取优惠券标识
    /**
     * The field name does not follow the script name: it points at newindex_08.php.
     */
    public static String homeapppage_lemuji = host+"newindex_08.php";//首页
    public static String myapppage_lemuji = host+"myapppage_lemuji.php";//个人中心
    public static String sharegetquan = host+"sharegetquan.php";//分享领取优惠券
    /**
     * Ends with an empty pageid parameter, so callers append the page id: adding 5 gives
     * getapppage.php?pageid=5 under the API folder. StringUtils.GetBasicsURL turns it back into
     * the bare script address.
     */
    public static String getapppage=host+"getapppage.php?pageid=";//精选
    public static String aboutshare=host+"aboutshare.php";//关于我们分享积分
    
    public static String user_credit_apply=host+"user_credit_apply.php";//申请授信
    public static String user_bill_list=host+"user_bill_list.php";//账单列表
    public static String user_distributor=host+"user_distributor.php";//创客列表
    public static String user_recharge=host+"user_recharge.php";//交易明细
    public static String user_balance=host+"user_balance.php";//余额明细
    public static String user_bill_detail=host+"user_bill_detail.php";//账单详情
    public static String editprice=host+"editprice.php";//编辑属性
    public static String myproduct_xiajia=host+"myproduct_xiajia.php";
    public static String today_fangwen=host+"today_fangwen.php";//今日访问
    public static String all_shouyi=host+"all_shouyi.php";//获取今天和总收益
    public static String myorderlistinfo=host+"myorderlistinfo.php";//获取所有订单
    public static String myproductlist=host+"myproductlist.php";//获取所有商品
    public static String myproduct_wenanlist=host+"myproduct_wenanlist.php";//获取所有素材
    public static String wenan=host+"wenan.php";//素材
    public static String user_invite_doc=host+"user_invite_doc.php";//我的邀请函
    public static String productlist_tuijian=host+"productlist_tuijian.php";
    public static String addmyproduct=host+"addmyproduct.php";

    
    

    public static String today_shouyi=host+"today_shouyi.php";
    public static String user_pay_password=host+"user_pay_password.php";//修改授信密码
    public static String user_unbind_bank=host+"user_unbind_bank.php";
    public static String history_fangwen=host+"history_fangwen.php";
    public static String zhifubao=host+"zhifubao.php";
    public static String help=host+"help.php";//帮助详情
    /**
     * Holds only a script name with no prefix, so it is not a full address on its own.
     */
    public static String tmp_productlist="zhifubao.php";
    /****************************************************************/
    public static String user_info=host+"user_info.php";//个人中心
    public static String sign_in=host+"sign_in.php";//签到
    /**
     * Field names here differ from their script names, e.g. shiyong points at tryproduct.php, so
     * search by script name when tracing a request.
     */
    public static String shiyong=host+"tryproduct.php";//试用商品明细接口
    public static String tuangou=host+"group_buy.php";//团购商品明细
    /**
     * Same script as trylist below.
     */
    public static String shiyongjilu=host+"trylist.php";//试用接口
    public static String shoucang=host+"goods_collection.php";
    public static String jifen=host+"my_point_list.php";
    public static String my_income_list=host+"my_income_list.php";
    public static String single_product_all_shouyi=host+"my_product_statistics.php";
    public static String my_product_record=host+"my_product_record.php";
    public static String comment=host+"comment.php";//评论
    public static String trylist=host+"trylist.php";
    public static String yunfeiguanli=host+"yunfeiguanli.php";//运费
    /**
     * Resolves to the same address as update_rule, since h5 is url + mobile/.
     */
    public static String tiaokuan=h5+"tiaokuan.php";//服务条款
    public static String sharegoods=host+"sharegoods.php";//分享商品 为了获取产品id
    public static String personverify=host+"personverify.php";
    
    
    //----分享登录获取token
    public static String access_token="https://api.weixin.qq.com/sns/oauth2/access_token";
    /**
     * Unlike the token address just above, which is absolute and ignores url, this follows the
     * configured base.
     */
    public static String getShouquanInfo=host+"getShouquanInfo.php"; 
    public static String app_footicon = host+"app_footicon.php";
    public static String mallad_url = host+"mallad.php";//更新轮播图
    public static String category_url= host+"getcattogethertab.php";
    /**
     * A web page under h5, not an API script.
     */
    public static String tuijian_url=h5+"tuijian.php";
    public static String sharetofriends = host+"sharetofriends.php";
    public static String xintexing=host+"xintexing.php";
    public static String usergift=host+"usergift.php";
    /**
     * Bare query fragments with no address; they only become usable once appended to a base such
     * as url.
     */
    public static String zhucelast="?zhucelast";
    public static String zhanghaoshengji="?zhanghaoshengji";
    /**
     * Separate from getcitylist above, which uses getcitylist.php instead.
     */
    public static String citylist_url=host+"getcitylist_08.php";//全部城市列表

    public static String getstatus = host+"getstatus.php";//首页 充值状态get
    public static String getczpaymethod = host+"getczpaymethod.php";//充值方式列表
    /**
     * Charge endpoints live in a charge subfolder under the API folder.
     */
    public static String verifycharge = host+"charge/verifycharge.php";//充值首页 修改
    public static String addchargebycart = host+"charge/addchargebycard.php";//充值生成
    public static String addcharge = host+"charge/addcharge.php";//充值支付
    /**
     * The transaction and payment calls from here to paybymyaccount go straight under the API
     * folder, not the charge subfolder.
     */
    public static String addmypay = host+"addmypay.php";//我要交易生成
    public static String getpaymethod = host+"getpaymethod.php";//我要支付首页
    public static String paybymycount = host+"paybymycount.php";//我要支付生成
    public static String checkmypay = host+"checkmypay.php";//我要支付生成追加接口
    /**
     * paybymycount and paybymyaccount differ by one word and point at different scripts.
     */
    public static String paybymyaccount = host+"paybymyaccount.php";//余额支付生成
    public static String weiboshare=host+"weiboshare.php";//微博分享
    public static String shopdetail_url=host+"productshopdetail.php";//商品分享
    public static String addcollection_url=host+"addcollection.php";//添加到收藏
    
    /**
     * A path relative to the base, not to host: url plus this string equals host +
     * productcomment.php.
     */
    public static String Getcomment_url="mobile/api/productcomment.php";
    public static String Pinglun_url=host+"getmycomment.php";//我的评论
    public static String WeiPinglun_url=host+"getmyuncomment.php";//我还未评价的评论
    public static String OrderPinglun_url=host+"addcomment.php";//订单评论

    public static String logout=host+"logout.php";//退出登录
    public static String editpassword=host+"editpassword.php";//修改密码
    public static String registerForEmail=host+"registerForEmail.php";//邮箱验证 注册
    
}
