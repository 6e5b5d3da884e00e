package com.mirinex.kdbbfq.api

object ApiConfig {

    /**
     * The URLs below interpolate BASE_URL when the object is first initialised; reassigning
     * BASE_URL later leaves them unchanged.
     */
    var BASE_URL = "http://backstage.example"

    //启动页等待时间
    var getOpenTime = "$BASE_URL/api/getOpenTime"

    //支付渠道
    var getChannel = "$BASE_URL/api/getChannel"

    //用户详情
    var getUserDetail = "$BASE_URL/api/getUserDetail"

    //用户信息
    var getUser = "$BASE_URL/api/getUser"

    //获取验证码
    var getValidation = "$BASE_URL/api/getValidation"

    //验证码登录
    var validationLogin = "$BASE_URL/api/validationLogin"

    //注销账户
    var setCancellation = "$BASE_URL/api/setCancellation"

    //修改用户信息
    var getUserEdit = "$BASE_URL/api/getUserEdit"

    //会员列表
    var getVipList = "$BASE_URL/api/getVipList"

    //会员页设置
    var getVipSet = "$BASE_URL/api/getVipSet"

    //支付数据
    var getVipData = "$BASE_URL/api/getVipData"

    //支付配置
    var getConfig = "$BASE_URL/api/getConfig"

    //支付方式
    var getPayType = "$BASE_URL/api/getPayType"

    //支付参数
    var setPayItem = "$BASE_URL/api/setPayItem"

    //订单
    var getOrder = "$BASE_URL/api/getOrder"

    //兑换码
    var getExchange = "$BASE_URL/api/getExchange"

    //游客
    var getTourist = "$BASE_URL/api/getTourist"

    //客服
    var getService = "$BASE_URL/api/getService"

    //上传视频
    var uploadVideo = "$BASE_URL/api/uploadVideo"

}
