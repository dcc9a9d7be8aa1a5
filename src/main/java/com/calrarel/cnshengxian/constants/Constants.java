/*
 * Holds the app's fixed values: the server address, image and banner URLs, and the endpoint paths
 * for category, detail, search, account, cart, order and address requests. It also holds request
 * codes for photo picking, cropping and deleting and for choosing a city, along with
 * SharedPreferences file and key names. Every endpoint path starts with a slash and APP_DOMAIN_2
 * ends without one, so joining domain and path gives a single separator; for example, APP_DOMAIN_2
 * + LOGIN ends in ":9090/jcnx_app/user/login".
 */
package com.calrarel.cnshengxian.constants;

/**
 * The request codes and SharedPreferences names are not final, so any code can reassign them at
 * run time. The URLs and paths are final String constants, which the compiler inlines into
 * callers. IMG_URL uses port 9091, not the 9090 of APP_DOMAIN_2.
 */
public class Constants {
    /**
     * 固定值
     */
    public static final String APP_DOMAIN_2 = "http://www.freshmart.example:9090";

    /**
     * The five request codes run from 1 to 5 and must stay distinct, so that the results of
     * different requests can be told apart.
     */
    public static int PICREQUESTCODE = 1;  //本地图库请求码

    public static int CAMERAREQUESTCODE = 2; //拍照 请求码

    /**
     * Cropping has its own code, 3, separate from the two photo sources with codes 1 and 2.
     */
    public static int PHOTOTAILOR = 3;  //剪切图

    public static int CHOSECITY = 4;  //选择城市

    /**
     * Of the SP_ names below, SP_FILE_NAME, SP_GUIDE_NAME and SP_LOGIN name preference files,
     * while SP_FIRST_SETUP, SP_SHOP_CART_NUM and the SP_LOGIN_ entries name keys.
     */
    public static int PHOTODELETE = 5;  //删除图
    /**
     * 文件夹名称
     */
    public static final String APP_DIR = "/com.calrarel.cnshengxian";  //文件夹名称

    /**
     * 图片缓存路径常量
     */
    public static final String IMG_CACHE_DIR = "/cache/images";

    /**
     * 图片基础路径
     */
    public static final String IMG_URL = "http://www.freshmart.example:9091/padb_backprogram";

    /**
     * 轮播图  第1页
     */
    public static final String IMG_BANNER_ONE = "http://www.freshmart.example/banner/one.png";

    /**
     * 轮播图 第2页
     */
    public static final String IMG_BANNER_TWO = "http://www.freshmart.example/banner/two.png";

    /**
     * 公益图片
     */
    public static final String IMG_URL_GONGYI = "http://www.freshmart.example/gongyi.jpg";

    /**
     * 合作图片
     */
    public static final String IMG_URL_HEZUO = "http://www.freshmart.example/hezuo.jpg";

    /**
     * 轮播图
     */
    public static final String IMG_BANNER_3 = "http://www.freshmart.example/banner/banner3.png";

    /**
     * 轮播图
     */
    public static final String IMG_BANNER_1 = "http://www.freshmart.example/banner/banner1.png";

    /**
     * 轮播图
     */
    public static final String IMG_BANNER_2 = "http://www.freshmart.example/banner/banner2.png";
    /**
     * 接口 路径
     */


    /**
     * 第一次分类名称查询
     */
    public static final String FIRST_TYPE_QUERY = "/jcnx_app/info/type_query";

    /**
     * 第二次分类名称查询
     */
    public static final String SECOND_TYPE_QUERY = "/jcnx_app/info/second_type_query";

    /**
     * 根据type分类展示连米加
     */
    public static final String FAVOURITES = "/app/house/favourites";

    /**
     * 根据type，加code 查询详情
     */
    public static final String DETAIL = "/jcnx_app/info/detail";

    /**
     * 检测手机号和验证码是否相同
     */
    public static final String CHECKVERIFY = "/jcnx_app/user/check_verify";

    /**
     * 点击获取验证码
     */
    public static final String FORGETVERIFY = "/jcnx_app/user/forget_verify";

    /**
     * 忘记密码修改密码
     */
    public static final String UPDATEPASSWORD = "/jcnx_app/user/update_password";

    /**
     * 优化 连米加
     */
    public static final String FAVOURITES_NEW = "/jcnx_app/info/favourites1";

    /**
     * 优化 热门推荐
     */
    public static final String FAVOURITES_HOT = "/jcnx_app/info/favourites2";

    /**
     * 查询搜索记录
     */
    public static final String SEARCH_INFO = "/jcnx_app/info/search_info";

    /**
     * 简称一品 请求数据
     */
    public static final String JCYP = "/jcnx_app/info/jcyp";

    /**
     * 注册
     */
    public static final String REGISTER = "/jcnx_app/user/register";

    /**
     * 登录
     */
    public static final String LOGIN = "/jcnx_app/user/login";
    /**
     * 获取验证码
     */
    public static final String VERIFY = "/jcnx_app/user/get_verify";

    /**
     * INI 文件
     */
    public static String SP_FILE_NAME = "cnshengxian";

    /**
     * 加入购物车
     */
    public static final String ADD_SHOPPING_CART = "/jcnx_app/order/add_shopping_cart";

    /**
     * 删除购物车
     */
    public static final String DELETE_SHOPPING_CART = "/jcnx_app/order/delete_shopping_goods";

    /**
     * 更新购物车
     */
    public static final String UPDATE_SHOPPING_CART = "/jcnx_app/order/update_shopping_cart";

    /**
     * 查询购物车
     */
    public static final String GET_SHOPPING_CART = "/jcnx_app/order/check_shopping_cart";

    /**
     * 保存订单
     */
    public static final String SAVE_ORDER = "/jcnx_app/order/save_order";

    /**
     * 全部订单查询
     */
    public static final String ORDER_ALL = "/jcnx_app/order/order_detail";

    /**
     * 删除地址
     */
    public static final String DELETE_ADDRESS = "/jcnx_app/user/delete_user_address";

    /**
     * 修改地址
     */
    public static final String EDIT_ADDRESS = "/jcnx_app/user/update_user_address";

    /**
     * 设置默认地址
     */
    public static final String SET_DEFAULT_ADDRESS = "/jcnx_app/user/set_default_address";

    /**
     * 添加地址
     */
    public static final String ADD_ADDRESS = "/jcnx_app/user/add_user_address";

    /**
     * 更新个人信息
     */
    public static final String UPDATE_USER_INFO = "/jcnx_app/user/update_person_info";

    /**
     * 获取个人信息
     */
    public static final String GET_USER_INFO = "/jcnx_app/user/get_user_info";

    /**
     * 上传图片
     */
    public static final String UPLOAD_IMAGE = "/jcnx_app/user/upload_image";

    /**
     * sp 文件名称
     */
    public static String SP_GUIDE_NAME = "guide";

    /**
     * sp 首次打开时间
     */
    public static String SP_FIRST_SETUP = "firstSetupTime";

    /**
     * sp 购物车数量
     */
    public static String SP_SHOP_CART_NUM = "shopping_cart_num";

    /**
     * sp 登录 文件名
     */
    public static String SP_LOGIN = "login";

    /**
     * sp 登录 状态
     */
    public static String SP_LOGIN_STATE = "state";

    /**
     * sp 登录 手机号
     */
    public static String SP_LOGIN_PHONE = "phone";

    /**
     * sp 登录 密码
     */
    public static String SP_LOGIN_PWD = "password";
}
