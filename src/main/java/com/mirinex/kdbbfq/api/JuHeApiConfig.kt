/*
 * Holds the JuHe web API endpoint addresses as mutable strings in a single object. Each multi-line
 * raw string is passed through trimIndent, so it becomes a one-line URL. Only the joke endpoints
 * are built from BASE_URL, and they read it once, when the object is first initialized.
 */
package com.mirinex.kdbbfq.api

object JuHeApiConfig {

    /**
     * getJoke and getJokeList copy this value into their strings at object initialization, so
     * reassigning BASE_URL later does not change them.
     */
    var BASE_URL = "http://v.juhe.cn"

    //查询笑话
    var getJoke = """
        $BASE_URL/joke/randJoke.php
    """.trimIndent()

    //查询笑话List
    var getJokeList = """
        $BASE_URL/joke/content/text.php
    """.trimIndent()

    //查询天气
    var getSimpleWeather = """
        http://apis.juhe.cn/simpleWeather/query
    """.trimIndent()

    //天气城市list
    var getCityList = """
        http://apis.juhe.cn/simpleWeather/cityList
    """.trimIndent()

    //外汇
    var getCurrency = """
        http://web.juhe.cn/finance/exchange/rmbquot
    """.trimIndent()

    //空气质量
    var getEnvironment = """
        http://web.juhe.cn/environment/air/pm
    """.trimIndent()

    //足球战绩
    var getFootball = """
        http://apis.juhe.cn/fapig/football/rank
    """.trimIndent()

    //简繁互转
    var getChange = """
        http://japi.juhe.cn/charconvert/change.from
    """.trimIndent()

    //黄金
    var getGold = """
        http://web.juhe.cn/finance/gold/shgold
    """.trimIndent()

    //国学
    var getQuery = """
        http://v.juhe.cn/xhzd/query
    """.trimIndent()

    var getBmr = " http://apis.juhe.cn/fapig/healthy/bmr"

    /**
     * trimIndent drops the blank first and last lines and strips the common indent, so the extra
     * leading spaces inside these strings never reach the URL.
     */
    var getBfr = """
         http://apis.juhe.cn/fapig/healthy/bfr
    """.trimIndent()

    var getPostaCity = """
         http://v.juhe.cn/postcode/pcd
    """.trimIndent()

    var getPosta = """
         http://v.juhe.cn/postcode/search
    """.trimIndent()

    var getPostaQuery = """
         http://v.juhe.cn/postcode/query
    """.trimIndent()

    var getQueryEventList = """
         http://v.juhe.cn/todayOnhistory/queryEvent.php
    """.trimIndent()

    var getQueryEvent = """
         http://v.juhe.cn/todayOnhistory/queryDetail.php
    """.trimIndent()

    var getQueryIdoms = """
         http://apis.juhe.cn/idioms/query
    """.trimIndent()

    var getStature = """
         http://apis.juhe.cn/fapig/stature/query
    """.trimIndent()

}
