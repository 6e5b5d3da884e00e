// Stands in for the outside data APIs (v.juhe.cn, apis.juhe.cn, web.juhe.cn, japi.juhe.cn), answering from its own small data set.
package stubs.server;

import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataApis {

    private static final String[] JOKES = {
            "老师问：“你为什么上课睡觉？”学生答：“因为下课要玩。”",
            "朋友总减不下肥，他说：“我每次都是吃饱了才有力气减肥。”",
            "儿子说：“爸爸，我考了一百分！”爸爸问：“真的？”儿子说：“语文四十，数学六十。”",
            "妈妈让我少玩手机，于是我换成了平板。",
            "同事问我周末干什么了，我说在家学习，学习怎么躺得更舒服。",
            "闹钟响了三次，我也回了它三次：“再睡五分钟。”",
            "我问医生怎样才能长寿，医生说：“先把挂号费交了。”",
            "每次下定决心早睡，手机都会说：“再看最后一个。”",
    };

    // id, province, city, district, mean temperature, seasonal swing
    private static final String[][] CITIES = {
            {"1", "北京", "北京", "北京", "13", "16"},
            {"2", "北京", "北京", "海淀", "13", "16"},
            {"3", "北京", "北京", "朝阳", "13", "16"},
            {"4", "浙江", "杭州", "杭州", "17", "12"},
            {"5", "浙江", "杭州", "萧山", "17", "12"},
            {"6", "浙江", "宁波", "宁波", "17", "11"},
            {"7", "浙江", "宁波", "鄞州", "17", "11"},
            {"8", "江苏", "南京", "南京", "16", "13"},
            {"9", "江苏", "苏州", "苏州", "16", "12"},
            {"10", "江苏", "苏州", "昆山", "16", "12"},
            {"11", "广东", "广州", "广州", "22", "8"},
            {"12", "广东", "深圳", "深圳", "23", "7"},
    };
    private static final String[] WEATHERS = {"晴", "多云", "阴", "小雨", "多云转晴", "阴转小雨", "晴转多云"};
    private static final String[] DIRECTS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};

    // city, PM2.5, PM10, CO, NO2, O3, SO2
    private static final String[][] AIR = {
            {"北京", "42", "78", "0.8", "38", "56", "6"},
            {"杭州", "35", "60", "0.7", "41", "72", "7"},
            {"宁波", "28", "51", "0.6", "33", "80", "8"},
            {"南京", "48", "83", "0.9", "45", "64", "9"},
            {"苏州", "39", "66", "0.8", "40", "70", "7"},
            {"广州", "24", "45", "0.7", "36", "88", "6"},
    };

    private static final String[] BANKS = {"工商银行", "招商银行", "建设银行", "中国银行", "交通银行", "农业银行"};
    // currency, middle rate for 100 units
    private static final String[][] CURRENCIES = {
            {"美元", "711.20"}, {"欧元", "772.80"}, {"英镑", "903.60"},
            {"日元", "4.782"}, {"港币", "90.96"}, {"澳大利亚元", "468.30"},
    };

    // variety, yesterday's close, open, latest, high, low, volume
    private static final String[][] GOLD = {
            {"Au(T+D)", "560.20", "561.00", "563.45", "564.10", "559.80", "52310"},
            {"Ag(T+D)", "7012", "7020", "7065", "7088", "7001", "3826410"},
            {"mAu(T+D)", "560.30", "561.10", "563.60", "564.20", "559.90", "11240"},
            {"Au99.95", "559.50", "560.00", "562.30", "563.00", "559.00", "820"},
            {"Au99.99", "560.10", "560.80", "562.90", "563.50", "559.60", "15630"},
            {"Au100g", "560.40", "561.20", "562.70", "563.30", "560.10", "96"},
            {"Pt99.95", "221.00", "221.50", "219.80", "222.00", "219.10", "310"},
    };

    // simplified, traditional and 火星文 forms, one character per position
    private static final String SIMP = "国们个说这来为时会学对么见发经开东车书长门马鱼鸟体简转换汉语爱电话网华气后头兴乐欢习写读听买卖钱银龙风飞广万边过还进远运我你的是好人了不在有天和中";
    private static final String TRAD = "國們個說這來為時會學對麼見發經開東車書長門馬魚鳥體簡轉換漢語愛電話網華氣後頭興樂歡習寫讀聽買賣錢銀龍風飛廣萬邊過還進遠運我你的是好人了不在有天和中";
    private static final String MARS = "國們個説這唻潙時會學對庅見發經閞東車書長閅馬魚鳥體簡轉換漢語噯電話網華氣後頭興樂歡習寫讀聽買賣錢銀龍風飛廣萬邊過還進遠運莪伱哋昰恏亾孒芣茬洧兲啝狆";

    // character, py, pinyin, wubi, radical, strokes, brief lines (|), detailed lines (|)
    private static final String[][] CHARS = {
            {"好", "hao", "hǎo,hào", "vbg", "女", "6",
                    "hǎo：优点多的，使人满意的，与“坏”相对|hào：喜爱，与“恶”相对",
                    "好 hǎo 〈形〉 美，善|好 hǎo 〈副〉 表示程度深，如：好冷|好 hào 〈动〉 喜爱，如：爱好、好学"},
            {"人", "ren", "rén", "wwww", "人", "2",
                    "rén：由类人猿进化而来的能制造和使用工具进行劳动、并能运用语言进行交际的动物|别人，他人",
                    "人 〈名〉 象形，像侧立的人形|人 〈名〉 指每个人，一般人，如：人人|人 〈名〉 指人的品质、性情"},
            {"中", "zhong", "zhōng,zhòng", "khk", "丨", "4",
                    "zhōng：和四方、上下或两端距离同等的地位|zhòng：正对上，恰好合上",
                    "中 zhōng 〈名〉 中心，当中，如：中央|中 zhōng 〈形〉 性质、等级在二者之间的|中 zhòng 〈动〉 射中，达到目标"},
            {"天", "tian", "tiān", "gdi", "一", "4",
                    "tiān：在地面以上的高空|一昼夜，或专指昼间",
                    "天 〈名〉 天空，如：天边|天 〈名〉 一昼夜的时间，如：今天|天 〈形〉 自然的，生成的，如：天性"},
            {"水", "shui", "shuǐ", "iiii", "水", "4",
                    "shuǐ：一种无色、无臭、透明的液体|河流，如：汉水",
                    "水 〈名〉 象形，像水流|水 〈名〉 泛指一切水域，如：水陆|水 〈名〉 液汁，如：墨水"},
            {"学", "xue", "xué", "ipbf", "子", "8",
                    "xué：效仿，仿效|接受教育，如：学习|学问，学识",
                    "学 〈动〉 学习，如：学而时习之|学 〈名〉 学校，如：大学|学 〈名〉 学问，如：博学"},
    };

    // name, pinyin, basic meanings (|), detailed meanings (|), source, example, synonyms (|), antonyms (|)
    private static final String[][] IDIOMS = {
            {"一心一意", "yī xīn yī yì", "只有一个心眼儿，没有别的考虑", "形容心思专一，专心专意",
                    "《三国志·魏书·杜恕传》裴松之注引《杜氏新书》：“故推一心，任一意，直而行之耳。”",
                    "他一心一意地做好手头的工作。", "全心全意|专心致志", "三心二意|心猿意马"},
            {"画蛇添足", "huà shé tiān zú", "画蛇时给蛇添上脚", "比喻做了多余的事，非但无益，反而不合适",
                    "《战国策·齐策二》：“蛇固无足，子安能为之足。”",
                    "文章已经说清楚了，结尾这段话是画蛇添足。", "多此一举", "画龙点睛|恰到好处"},
            {"守株待兔", "shǒu zhū dài tù", "比喻死守狭隘经验，不知变通|也比喻妄想不劳而获", "原比喻希图不经过努力而得到成功的侥幸心理",
                    "《韩非子·五蠹》：“宋人有耕者，田中有株，兔走触株，折颈而死，因释其耒而守株，冀复得兔。”",
                    "做生意要主动出击，守株待兔是等不来客户的。", "刻舟求剑|墨守成规", "通权达变"},
            {"亡羊补牢", "wáng yáng bǔ láo", "丢失了羊，赶快修补羊圈", "比喻出了问题以后想办法补救，可以防止继续受损失",
                    "《战国策·楚策四》：“见兔而顾犬，未为晚也；亡羊而补牢，未为迟也。”",
                    "这次错了不要紧，亡羊补牢，下次注意就好。", "知错就改", "防患未然"},
    };

    // postcode tree: province id, province, city id, city, district id, district
    private static final String[][] AREAS = {
            {"1", "北京", "1", "北京市", "1", "东城区"},
            {"1", "北京", "1", "北京市", "2", "海淀区"},
            {"2", "浙江", "2", "杭州市", "3", "西湖区"},
            {"2", "浙江", "2", "杭州市", "4", "萧山区"},
            {"2", "浙江", "3", "宁波市", "5", "鄞州区"},
            {"2", "浙江", "3", "宁波市", "6", "海曙区"},
    };
    // district id, postcode, address
    private static final String[][] POSTCODES = {
            {"1", "100010", "东华门街道"}, {"1", "100007", "东四街道"}, {"1", "100061", "天坛街道"},
            {"2", "100080", "中关村街道"}, {"2", "100084", "清华园街道"}, {"2", "100871", "燕园街道"},
            {"3", "310007", "北山街道"}, {"3", "310013", "西溪街道"},
            {"4", "311200", "城厢街道"}, {"4", "311201", "北干街道"},
            {"5", "315100", "钟公庙街道"}, {"5", "315192", "下应街道"},
            {"6", "315000", "鼓楼街道"}, {"6", "315010", "南门街道"},
    };

    // month/day, year, title, detail
    private static final String[][] EVENTS = {
            {"1/1", "1912", "中华民国成立", "孙中山在南京就任中华民国临时大总统，宣告中华民国成立。"},
            {"1/1", "1999", "欧元正式启用", "欧元在欧盟十一个成员国作为记账货币正式启用。"},
            {"2/14", "1946", "电子计算机ENIAC公开亮相", "美国宾夕法尼亚大学向公众展示通用电子计算机ENIAC。"},
            {"3/5", "1898", "周恩来诞生", "周恩来出生于江苏淮安。"},
            {"3/12", "1925", "孙中山在北京逝世", "中国民主革命先行者孙中山在北京病逝。"},
            {"3/14", "1879", "爱因斯坦诞生", "物理学家阿尔伯特·爱因斯坦出生于德国乌尔姆。"},
            {"4/12", "1961", "加加林进入太空", "苏联宇航员加加林乘东方一号飞船绕地球飞行，成为第一个进入太空的人。"},
            {"4/15", "1912", "泰坦尼克号沉没", "邮轮泰坦尼克号在首航途中撞上冰山后沉没。"},
            {"5/4", "1919", "五四运动爆发", "北京学生举行示威游行，五四运动爆发。"},
            {"5/12", "2008", "汶川发生8.0级地震", "四川汶川发生里氏8.0级地震，造成重大伤亡。"},
            {"6/6", "1944", "诺曼底登陆", "盟军在法国诺曼底登陆，开辟欧洲第二战场。"},
            {"7/1", "1997", "香港回归祖国", "中国政府对香港恢复行使主权，香港特别行政区成立。"},
            {"7/4", "1776", "美国《独立宣言》发表", "北美大陆会议通过《独立宣言》。"},
            {"7/20", "1969", "人类首次登月", "阿波罗11号的宇航员阿姆斯特朗踏上月球表面。"},
            {"8/6", "1945", "广岛遭原子弹轰炸", "美国在日本广岛投下原子弹。"},
            {"8/8", "2008", "北京奥运会开幕", "第二十九届夏季奥林匹克运动会在北京开幕。"},
            {"8/15", "1945", "日本宣布无条件投降", "日本天皇发表广播，宣布接受《波茨坦公告》，无条件投降。"},
            {"9/9", "1976", "毛泽东逝世", "毛泽东在北京逝世。"},
            {"10/1", "1949", "中华人民共和国成立", "中华人民共和国开国大典在北京天安门广场举行。"},
            {"10/15", "2003", "神舟五号发射", "杨利伟乘神舟五号飞船进入太空，成为中国第一位航天员。"},
            {"10/24", "1945", "联合国成立", "《联合国宪章》生效，联合国正式成立。"},
            {"11/9", "1989", "柏林墙倒塌", "东德开放边界，柏林墙随后被拆除。"},
            {"11/11", "1918", "第一次世界大战结束", "德国与协约国在贡比涅森林签订停战协定。"},
            {"12/17", "1903", "莱特兄弟首次动力飞行", "莱特兄弟驾驶飞行者一号完成人类首次有动力的载人飞行。"},
            {"12/20", "1999", "澳门回归祖国", "中国政府对澳门恢复行使主权，澳门特别行政区成立。"},
            {"12/26", "1893", "毛泽东诞生", "毛泽东出生于湖南湘潭韶山冲。"},
    };

    public static String handle(String host, String path, Map<String, String> params) {
        String key = params.get("key");
        if (key == null || key.trim().isEmpty()) {
            return json(error(10001, "错误的请求KEY", "101"));
        }
        switch (path) {
            case "/joke/content/text.php":
                return json(jokeList(params));
            case "/joke/randJoke.php":
                return json(randJoke());
            case "/simpleWeather/cityList":
                return json(cityList());
            case "/simpleWeather/query":
                return json(weather(params.get("city")));
            case "/finance/exchange/rmbquot":
                return json(currency(params.get("bank")));
            case "/environment/air/pm":
                return json(air(params.get("city")));
            case "/finance/gold/shgold":
                return json(gold());
            case "/charconvert/change.from":
                return json(convert(params.get("text"), params.get("type")));
            case "/xhzd/query":
                return json(dictionary(params.get("word")));
            case "/idioms/query":
                return json(idiom(params.get("wd")));
            case "/postcode/pcd":
                return json(areas());
            case "/postcode/search":
                return json(postcodes(params));
            case "/todayOnhistory/queryEvent.php":
                return json(events(params.get("date")));
            case "/todayOnhistory/queryDetail.php":
                return json(eventDetail(params.get("e_id")));
            default:
                return json(error(10020, "接口维护", "101"));
        }
    }

    private static String json(Object o) {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(o);
    }

    private static Map<String, Object> error(int code, String reason, String resultcode) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultcode", resultcode);
        m.put("reason", reason);
        m.put("result", null);
        m.put("error_code", code);
        return m;
    }

    private static Map<String, Object> ok(String reason, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultcode", "200");
        m.put("reason", reason);
        m.put("result", result);
        m.put("error_code", 0);
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static Map<String, Object> joke(int i) {
        return obj("content", JOKES[i], "hashId", Integer.toHexString(JOKES[i].hashCode()),
                "unixtime", 1418745227L + i * 3600L, "updatetime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date((1418745227L + i * 3600L) * 1000)));
    }

    private static Map<String, Object> jokeList(Map<String, String> params) {
        int page = Math.max(1, toInt(params.get("page"), 1));
        int size = Math.max(1, Math.min(20, toInt(params.get("pagesize"), 20)));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < JOKES.length && i < page * size; i++) {
            data.add(joke(i));
        }
        return ok("Success", obj("data", data));
    }

    private static Map<String, Object> randJoke() {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < JOKES.length; i++) order.add(i);
        Collections.shuffle(order);
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < 5; i++) data.add(joke(order.get(i)));
        return ok("Success", data);
    }

    private static Map<String, Object> cityList() {
        List<Object> list = new ArrayList<>();
        for (String[] c : CITIES) {
            list.add(obj("id", c[0], "province", c[1], "city", c[2], "district", c[3]));
        }
        return ok("查询成功", list);
    }

    private static Map<String, Object> weather(String city) {
        String[] c = null;
        for (String[] row : CITIES) {
            if (row[3].equals(city)) c = row;
        }
        if (c == null) return error(207301, "错误的查询城市名", "202");
        int seed = toInt(c[0], 0);
        Calendar cal = Calendar.getInstance();
        List<Object> future = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            int doy = cal.get(Calendar.DAY_OF_YEAR);
            double mean = toInt(c[4], 15) - toInt(c[5], 10) * Math.cos(2 * Math.PI * (doy - 15) / 365.0);
            int low = (int) Math.round(mean - 4 - (doy + seed) % 3);
            int high = (int) Math.round(mean + 4 + (doy * 7 + seed) % 3);
            future.add(obj("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime()),
                    "temperature", low + "/" + high + "℃", "weather", WEATHERS[(doy + seed) % WEATHERS.length],
                    "direct", DIRECTS[(doy * 3 + seed) % DIRECTS.length]));
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        return ok("查询成功!", obj("city", city, "future", future));
    }

    private static String[] airFor(String city) {
        for (String[] a : AIR) {
            if (a[0].equals(city)) return a;
        }
        return null;
    }

    private static int iaqi(double c, double[] bp) {
        double[] level = {0, 50, 100, 150, 200, 300, 400, 500};
        for (int i = 1; i < bp.length; i++) {
            if (c <= bp[i]) {
                return (int) Math.ceil((level[i] - level[i - 1]) / (bp[i] - bp[i - 1]) * (c - bp[i - 1]) + level[i - 1]);
            }
        }
        return 500;
    }

    private static int aqi(String[] a) {
        int pm25 = iaqi(Double.parseDouble(a[1]), new double[]{0, 35, 75, 115, 150, 250, 350, 500});
        int pm10 = iaqi(Double.parseDouble(a[2]), new double[]{0, 50, 150, 250, 350, 420, 500, 600});
        return Math.max(pm25, pm10);
    }

    private static Map<String, Object> air(String city) {
        String[] a = city == null ? null : airFor(city);
        if (a == null) return error(208001, "查询不到该城市的信息", "202");
        int aqi = aqi(a);
        String[] names = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
        int[] tops = {50, 100, 150, 200, 300, Integer.MAX_VALUE};
        String quality = null;
        for (int i = 0; quality == null; i++) {
            if (aqi <= tops[i]) quality = names[i];
        }
        List<Object> list = new ArrayList<>();
        list.add(obj("city", a[0], "PM2.5", a[1], "AQI", String.valueOf(aqi), "quality", quality, "PM10", a[2],
                "CO", a[3], "NO2", a[4], "O3", a[5], "SO2", a[6], "time", now("yyyy-MM-dd HH:00:00")));
        return ok("SUCCESSED!", list);
    }

    private static String price(double v, double mid) {
        return String.format(Locale.US, mid < 10 ? "%.4f" : "%.2f", v);
    }

    private static Map<String, Object> currency(String bank) {
        int b = bank == null ? -1 : toInt(bank, -1);
        if (b < 0 || b >= BANKS.length) return error(208002, "银行编号错误", "202");
        double spread = 0.0030 + b * 0.0003;
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < CURRENCIES.length; i++) {
            double mid = Double.parseDouble(CURRENCIES[i][1]);
            row.put("data" + (i + 1), obj("name", CURRENCIES[i][0],
                    "fBuyPri", price(mid * (1 - spread), mid), "mBuyPri", price(mid * (1 - 2.2 * spread), mid),
                    "fSellPri", price(mid * (1 + spread), mid), "mSellPri", price(mid * (1 + spread), mid),
                    "bankConversionPri", b == 3 ? price(mid, mid) : null,
                    "date", now("yyyy-MM-dd"), "time", now("HH:mm:ss")));
        }
        return ok("SUCCESSED!", Collections.singletonList(row));
    }

    private static Map<String, Object> gold() {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < GOLD.length; i++) {
            String[] g = GOLD[i];
            double yes = Double.parseDouble(g[1]);
            double latest = Double.parseDouble(g[3]);
            row.put(String.valueOf(i + 1), obj("variety", g[0], "latestpri", g[3], "openpri", g[2],
                    "maxpri", g[4], "minpri", g[5],
                    "limit", String.format(Locale.US, "%.2f%%", (latest - yes) / yes * 100),
                    "yespri", g[1], "totalvol", g[6], "time", now("yyyy-MM-dd HH:mm:ss")));
        }
        return ok("SUCCESSED!", Collections.singletonList(row));
    }

    private static Map<String, Object> convert(String text, String type) {
        int t = type == null ? -1 : toInt(type, -1);
        if (text == null || text.isEmpty()) return error(214001, "请输入要转换的文字", "202");
        if (t < 0 || t > 2) return error(214002, "转换类型错误", "202");
        String target = t == 0 ? SIMP : t == 1 ? TRAD : MARS;
        Map<Character, Character> table = new HashMap<>();
        for (String from : Arrays.asList(SIMP, TRAD, MARS)) {
            for (int i = 0; i < from.length(); i++) {
                table.put(from.charAt(i), target.charAt(i));
            }
        }
        StringBuilder out = new StringBuilder();
        for (char ch : text.toCharArray()) {
            Character to = table.get(ch);
            out.append(to == null ? ch : to);
        }
        Map<String, Object> m = ok("success", null);
        m.put("outstr", out.toString());
        return m;
    }

    private static Map<String, Object> dictionary(String word) {
        for (String[] c : CHARS) {
            if (c[0].equals(word)) {
                return ok("返回成功", obj("id", Integer.toHexString(c[0].charAt(0)), "zi", c[0], "py", c[1],
                        "wubi", c[3], "pinyin", c[2], "bushou", c[4], "bihua", c[5],
                        "jijie", Arrays.asList(c[6].split("\\|")), "xiangjie", Arrays.asList(c[7].split("\\|"))));
            }
        }
        return error(215701, "查询不到结果", "202");
    }

    private static Map<String, Object> idiom(String wd) {
        for (String[] d : IDIOMS) {
            if (d[0].equals(wd)) {
                return ok("success", obj("name", d[0], "pinyin", d[1],
                        "jbsy", Arrays.asList(d[2].split("\\|")), "xxsy", Arrays.asList(d[3].split("\\|")),
                        "chuchu", d[4], "liju", d[5],
                        "jyc", Arrays.asList(d[6].split("\\|")), "fyc", Arrays.asList(d[7].split("\\|"))));
            }
        }
        return error(215801, "未查询到相关成语", "202");
    }

    private static Map<String, Object> areas() {
        List<Object> provinces = new ArrayList<>();
        Map<String, List<Object>> cities = new HashMap<>();
        Map<String, List<Object>> districts = new HashMap<>();
        for (String[] a : AREAS) {
            if (!cities.containsKey(a[0])) {
                cities.put(a[0], new ArrayList<>());
                provinces.add(obj("id", a[0], "province", a[1], "city", cities.get(a[0])));
            }
            if (!districts.containsKey(a[2])) {
                districts.put(a[2], new ArrayList<>());
                cities.get(a[0]).add(obj("id", a[2], "city", a[3], "district", districts.get(a[2])));
            }
            districts.get(a[2]).add(obj("id", a[4], "district", a[5]));
        }
        return ok("successed", provinces);
    }

    private static Map<String, Object> postcodes(Map<String, String> params) {
        String pid = params.get("pid"), cid = params.get("cid"), did = params.get("did");
        if (pid == null || pid.isEmpty()) {
            return error(216601, "参数错误", "202");
        }
        List<Object> found = new ArrayList<>();
        for (String[] p : POSTCODES) {
            String[] area = null;
            for (String[] a : AREAS) {
                if (a[4].equals(p[0])) area = a;
            }
            if (area[0].equals(pid) && (cid == null || cid.isEmpty() || area[2].equals(cid))
                    && (did == null || did.isEmpty() || area[4].equals(did))) {
                found.add(obj("PostNumber", p[1], "Province", area[1], "City", area[3], "District", area[5],
                        "Address", p[2]));
            }
        }
        if (found.isEmpty()) return error(216602, "查询无结果", "202");
        int size = Math.max(1, Math.min(50, toInt(params.get("pagesize"), 20)));
        int pages = (found.size() + size - 1) / size;
        int page = Math.max(1, toInt(params.get("page"), 1));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(found.get(i));
        }
        return ok("successed", obj("list", list, "totalcount", found.size(), "totalpage", pages,
                "currentpage", page, "pagesize", size));
    }

    private static Map<String, Object> events(String date) {
        String[] md = date == null ? new String[0] : date.split("/");
        int month = md.length == 2 ? toInt(md[0], 0) : 0;
        int day = md.length == 2 ? toInt(md[1], 0) : 0;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < EVENTS.length; i++) {
            if (EVENTS[i][0].equals(month + "/" + day)) {
                list.add(obj("day", EVENTS[i][0],
                        "date", String.format(Locale.US, "%s年%02d月%02d日", EVENTS[i][1], month, day),
                        "title", EVENTS[i][2], "e_id", String.valueOf(i + 1)));
            }
        }
        if (list.isEmpty()) return error(217701, "查询不到该日期的事件", "202");
        return ok("success", list);
    }

    private static Map<String, Object> eventDetail(String eId) {
        int i = eId == null ? 0 : toInt(eId, 0);
        if (i < 1 || i > EVENTS.length) return error(217702, "查询不到该事件", "202");
        String[] e = EVENTS[i - 1];
        return ok("success", Collections.singletonList(obj("e_id", eId.trim(), "title", e[2], "content",
                e[1] + "年" + e[0].replace("/", "月") + "日，" + e[3], "picNo", "0", "picUrl", new ArrayList<>())));
    }
}
