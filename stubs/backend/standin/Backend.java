// Stand-in for the app's backend: the in-memory state (accounts, cards, positions, fences,
// photos, instructions) and one handler per endpoint, answering from what the app sent.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Keeps an app backend's state in memory (accounts, cards with their positions and photos,
 * one-time SMS codes, avatars, queued instructions, base stations) and answers each API call
 * through handle, which serves avatar, photo and APK paths as bytes first, then picks a handler by
 * the last path segment, with "/v2/" paths choosing the v2 binding and bound-type rules. Replies
 * are JSON-shaped Maps, and null means no such path. The handlers share this state across calls: a
 * code from sendVCode is removed once registry or forgetPwd matches it, instructions queued by
 * downOperate are handed over and marked "0" by the card's next report, and a report that leaves
 * an active fence pushes an alarm through onPush. clear empties the per-user maps and counters but
 * keeps the stations and newest-version fields.
 */
final class Backend {
    static final String BASE = "https://api.service.example";

    static final class Account {
        String account, pwd, nickName, headimg, realName, idCard;
        boolean verified, loggedIn;
    }

    static final class Pos {
        double lat, lng;
        long time;
        int isAccurate;
        String address;
        boolean lost;
    }

    static final class Card {
        String mac, account, kind, nickName, carnumber, alarmAddress;
        int type, level = 100, status = 4, isWarning, railStatus;
        long interval;
        Double railLat, railLng;
        Integer radii;
        List<String> bsMacs = new ArrayList<>();
        boolean lost;
        final List<Pos> positions = new ArrayList<>();
        final Map<String, byte[]> photos = new LinkedHashMap<>();
    }

    static final class Order {
        String indexNO, mac, status = "1";
        int operateType, type;
    }

    // kinds of card: "buckle" (v1 buckleBinding), "avoid" (v2 avoid-lost pair), "trace" (track card)
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, String> codes = new LinkedHashMap<>();
    final Map<String, byte[]> avatars = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<String[]> stations = new ArrayList<>();
    String newestVersion, newestMemo;
    byte[] newestApk;
    /** Hands a notification (alias, extras JSON) to the push service; run alone, the push is only printed. */
    BiConsumer<String, String> onPush = (alias, extras) -> { };
    private int photoSeq, orderSeq;
    private final SecureRandom random = new SecureRandom();

    void clear() {
        accounts.clear();
        cards.clear();
        codes.clear();
        avatars.clear();
        orders.clear();
        photoSeq = 0;
        orderSeq = 0;
    }

    void loadStations(Path csv) {
        stations.clear();
        try (BufferedReader r = Files.newBufferedReader(csv, StandardCharsets.UTF_8)) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.trim().split(",");
                if (f.length == 3 && !line.startsWith("#") && !f[0].equals("bs_mac")) stations.add(f);
            }
        } catch (IOException e) {
            System.out.println("[stand-in] no base stations: " + e);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> result(int code) {
        return obj("result", code);
    }

    static Map<String, Object> result(int code, String msg) {
        return obj("result", code, "msg", msg);
    }

    /** Answers one API call; the value is a Map (JSON), a byte[] (file) or null (no such path). */
    Object handle(String path, Map<String, String> p, List<byte[]> files) {
        String[] segs = path.replaceAll("/+$", "").split("/");
        String seg = segs[segs.length - 1];
        boolean v2 = path.contains("/v2/");
        if (path.contains("/headImgs/")) return avatars.get(seg);
        if (path.contains("/imgs/") && segs.length >= 2) {
            Card c = cards.get(segs[segs.length - 2]);
            return c == null ? null : c.photos.get(seg);
        }
        if (path.contains("/apk/")) return newestVersion == null ? null : newestApk;
        String account = p.getOrDefault("account", "");
        Account a = accounts.get(account);
        switch (seg) {
            case "sendVCode": return sendVCode(account);
            case "checkuser": return result(a == null ? -3 : 0);
            case "registryUser": return registry(account, p);
            case "checkUserLogin": return login(a, p.get("loginpwd"));
            case "forgetUserPwd": return forgetPwd(a, p);
            case "updateUserInfo": return updateUser(a, p);
            case "userLogout": return logout(a, p.get("loginpwd"));
            case "uploadUserLogo": return uploadLogo(p, files);
            case "isIDCard": return result(a != null && a.verified ? 0 : 20010);
            case "idCardAuthrity": return idCard(a, p.get("idcard"), p.get("realname"));
            case "tranceBinding": return bindTrace(a, p);
            case "buckleBinding": return v2 ? bindAvoid(a, p) : bindBuckle(a, p);
            case "getBoundType": return v2 ? boundTypeV2(account) : boundTypeV1(account);
            case "checkUniqueByAN": return result(nickTaken(account, p.get("nickname"), null) ? 20002 : 0);
            case "getEbikeList": return ebikeList(a);
            case "updateBuckleState": return updateState(account, p);
            case "updateBuckle": return rename(account, p);
            case "isBoundBuckle": return result(cardsOf(account).isEmpty() ? 20001 : 0);
            case "isLose": return isLose(account, p.get("macs"));
            case "uploadCoordinate": return uploadCoordinate(p);
            case "selectBySysuser": return selectBySysuser(p.get("mac"));
            case "savePlace": return savePlace(a, p);
            case "report": return report(p);
            case "currentLocus": return currentLocus(account, p.get("mac"));
            case "historyLocus": return historyLocus(account, p.get("mac"), p.get("day"));
            case "showTrajectoryByTime": return trajectory(p);
            case "setRail": return setRail(p);
            case "setRailStatus": return setRailStatus(p.get("mac"), p.get("status"));
            case "addAlarmInfo": return alarm(p.get("mac"), 1, p.get("address"));
            case "updateAlarmInfo": return alarm(p.get("mac"), 0, null);
            case "downOperate": return downOperate(account, p);
            case "getDownInstructionStatus": return orderStatus(p.get("mac"), p.get("indexNO"));
            case "findRangeStationByPoint": return stations(p);
            case "setBuckleRail": return setBuckleRail(p.get("dcMac"), p.get("bsMacs"));
            case "upload": return upload(p, files);
            case "buckleImgs2": return photos(p.get("dcMac"));
            case "removeBuckleImg2": return removePhoto(p.get("imageUrl"));
            case "checkVersion": return checkVersion(p.get("version"));
            default: return null;
        }
    }

    // ---- accounts ----

    private Map<String, Object> sendVCode(String account) {
        if (account.isEmpty()) return result(-3);
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(account, code);
        System.out.println("SMS to " + account + ": " + code);
        return result(0);
    }

    private boolean takeCode(String account, String vCode) {
        String code = codes.get(account);
        if (code == null || !code.equals(vCode)) return false;
        codes.remove(account);
        return true;
    }

    private Map<String, Object> registry(String account, Map<String, String> p) {
        if (account.isEmpty()) return result(-3);
        if (accounts.containsKey(account)) return result(-14);
        if (!takeCode(account, p.get("vCode"))) return result(20004);
        Account a = new Account();
        a.account = account;
        a.pwd = p.get("pwd");
        accounts.put(account, a);
        return result(0);
    }

    private Map<String, Object> login(Account a, String md5) {
        if (a == null) return result(-3);
        if (md5 == null || md5.isEmpty()) return result(-39);
        if (!md5.equalsIgnoreCase(a.pwd)) return result(-4);
        a.loggedIn = true;
        return obj("result", 0, "data", obj("headimg", a.headimg, "nickName", a.nickName));
    }

    private Map<String, Object> forgetPwd(Account a, Map<String, String> p) {
        if (a == null) return result(-4);
        if (!takeCode(a.account, p.get("vCode"))) return result(20004);
        a.pwd = p.get("newPwd");
        return result(0);
    }

    private Map<String, Object> updateUser(Account a, Map<String, String> p) {
        if (a == null) return result(-3);
        if (!String.valueOf(p.get("loginpwd")).equalsIgnoreCase(a.pwd)) return result(-4);
        if (notBlank(p.get("nickName"))) a.nickName = p.get("nickName");
        if (notBlank(p.get("heading"))) a.headimg = p.get("heading");
        if (notBlank(p.get("loginpwdN"))) a.pwd = p.get("loginpwdN");
        return result(0);
    }

    private Map<String, Object> logout(Account a, String md5) {
        if (a == null) return result(-3);
        if (!String.valueOf(md5).equalsIgnoreCase(a.pwd)) return result(-4);
        a.loggedIn = false;
        return result(0);
    }

    private Map<String, Object> uploadLogo(Map<String, String> p, List<byte[]> files) {
        Account a = accounts.get(p.containsKey("phone") ? p.get("phone") : p.getOrDefault("account", ""));
        if (a == null) return result(-3);
        if (p.containsKey("pwd") && !p.get("pwd").equalsIgnoreCase(a.pwd)) return result(-4);
        if (files.isEmpty()) return result(1, "no image");
        a.headimg = a.account + ".jpg";
        avatars.put(a.headimg, files.get(0));
        return result(0);
    }

    private Map<String, Object> idCard(Account a, String id, String name) {
        if (a == null) return result(-3);
        if (!validId(id)) return result(20012);
        if (!notBlank(name)) return result(20013);
        for (Account o : accounts.values())
            if (o != a && o.verified && id.equalsIgnoreCase(o.idCard)) return result(20014);
        a.idCard = id.toUpperCase();
        a.realName = name.trim();
        a.verified = true;
        return result(0);
    }

    /** GB 11643: 17 digits and a check character from the weighted sum mod 11. */
    static boolean validId(String id) {
        if (id == null || !id.trim().matches("\\d{17}[\\dXx]")) return false;
        id = id.trim();
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    // ---- cards ----

    List<Card> cardsOf(String account) {
        List<Card> l = new ArrayList<>();
        for (Card c : cards.values()) if (c.account.equals(account)) l.add(c);
        return l;
    }

    private Card own(String account, String mac) {
        Card c = mac == null ? null : cards.get(mac.trim());
        return c != null && c.account.equals(account) ? c : null;
    }

    private boolean nickTaken(String account, String nick, String exceptMac) {
        for (Card c : cardsOf(account))
            if (c.nickName != null && c.nickName.equals(nick) && !c.mac.equals(exceptMac)) return true;
        return false;
    }

    private boolean has(String account, String kind, int type) {
        for (Card c : cardsOf(account))
            if ((kind == null ? !c.kind.equals("trace") : c.kind.equals(kind)) && (type < 0 || c.type == type)) return true;
        return false;
    }

    /** Checks a new card; null when it may be bound. */
    private Map<String, Object> refuse(Account a, String mac, String nick) {
        if (a == null) return result(-3, "账号不存在");
        if (!notBlank(mac)) return result(20008, "缺少设备号");
        Card c = cards.get(mac);
        if (c != null) return c.account.equals(a.account) ? result(20002, mac + " 已绑定本账户")
                : result(20001, mac + " 已绑定其他账户");
        if (!notBlank(nick)) return result(20013, "昵称不能为空");
        if (nickTaken(a.account, nick, null)) return result(20002, nick + " 昵称已存在");
        return null;
    }

    private Card add(Account a, String mac, String nick, String kind, int type) {
        Card c = new Card();
        c.mac = mac;
        c.account = a.account;
        c.nickName = nick;
        c.kind = kind;
        c.type = type;
        cards.put(mac, c);
        return c;
    }

    private Map<String, Object> bindTrace(Account a, Map<String, String> p) {
        String mac = p.get("mac");
        Map<String, Object> no = refuse(a, mac, p.get("nickname"));
        if (no != null) return no;
        if (has(a.account, "trace", -1)) return result(20003, "已绑定追踪卡");
        Card c = add(a, mac, p.get("nickname"), "trace", toInt(p.get("type"), 8));
        c.carnumber = p.get("carnumber");
        return result(0, "绑定成功");
    }

    private Map<String, Object> bindAvoid(Account a, Map<String, String> p) {
        String mac = p.get("mac"), sMac = p.get("sMac");
        Map<String, Object> no = refuse(a, mac, p.get("nickname"));
        if (no == null) no = refuse(a, sMac, p.get("sNickname"));
        if (no != null) return no;
        if (mac.equals(sMac) || p.get("nickname").equals(p.get("sNickname"))) return result(20002, "两张卡不能相同");
        if (has(a.account, "avoid", -1)) return result(20003, "已绑定防丢卡");
        add(a, mac, p.get("nickname"), "avoid", 1);   // the person's card
        add(a, sMac, p.get("sNickname"), "avoid", 0); // the object's card
        return result(0, "绑定成功");
    }

    private Map<String, Object> bindBuckle(Account a, Map<String, String> p) {
        String mac = p.get("mac");
        Map<String, Object> no = refuse(a, mac, p.get("nickname"));
        if (no != null) return no;
        int type = toInt(p.get("type"), 0);
        if (has(a.account, null, type)) return result(20003, "已绑定");
        add(a, mac, p.get("nickname"), "buckle", type);
        return result(0);
    }

    /** The screens read 0/20005 as "nothing more to bind", 20016 as "object slot free", 20017 as "person slot free". */
    private Map<String, Object> boundTypeV1(String account) {
        if (!accounts.containsKey(account)) return result(-3);
        if (!has(account, null, 0)) return result(20016);
        if (!has(account, null, 1)) return result(20017);
        return result(20005);
    }

    /** 0: both kinds may be bound; 20019: avoid-lost pair bound, track card left; 20018: both bound. */
    private Map<String, Object> boundTypeV2(String account) {
        if (!accounts.containsKey(account)) return result(-3);
        if (!has(account, null, -1)) return result(0);
        return result(has(account, "trace", -1) ? 20018 : 20019);
    }

    Map<String, Object> cardJson(Card c) {
        Pos p = last(c);
        return obj("mac", c.mac, "nickName", c.nickName, "type", c.type, "level", c.level, "status", c.status,
                "isWarning", c.isWarning, "railLatitude", str(c.railLat), "railLongitude", str(c.railLng),
                "radii", c.radii, "railStatus", c.railStatus,
                "latitude", p == null ? null : str(p.lat), "longitude", p == null ? null : str(p.lng));
    }

    private Map<String, Object> ebikeList(Account a) {
        if (a == null) return result(-3);
        List<Object> trance = new ArrayList<>(), rail = new ArrayList<>();
        for (Card c : cardsOf(a.account)) {
            trance.add(cardJson(c));
            if (!c.bsMacs.isEmpty()) rail.add(obj("mac", c.mac, "nickName", c.nickName, "bsMacs", String.join(",", c.bsMacs)));
        }
        return obj("result", 0, "data", obj("tranceCards", trance, "railCards", rail));
    }

    /** type 1 unbinds the cards; 3, 4, 5 set their state; interval is kept. */
    private Map<String, Object> updateState(String account, Map<String, String> p) {
        int type = toInt(p.get("type"), -1);
        if (type != 1 && (type < 3 || type > 5)) return result(20008);
        int done = 0;
        for (String mac : split(p.containsKey("macs") ? p.get("macs") : p.get("mac"))) {
            Card c = own(account, mac);
            if (c == null) continue;
            done++;
            if (type == 1) {
                cards.remove(c.mac);
                orders.values().removeIf(o -> o.mac.equals(c.mac));
            } else {
                c.status = type;
                c.interval = toLong(p.get("interval"), c.interval);
            }
        }
        return result(done > 0 ? 0 : 20008);
    }

    private Map<String, Object> rename(String account, Map<String, String> p) {
        Card c = own(account, p.get("mac"));
        String nick = p.get("nickname");
        if (c == null) return result(20008);
        if (!notBlank(nick)) return result(20013);
        if (nickTaken(account, nick, c.mac)) return result(20002);
        c.nickName = nick;
        return result(0);
    }

    private Map<String, Object> isLose(String account, String macs) {
        List<String> lost = new ArrayList<>();
        for (String mac : split(macs)) {
            Card c = own(account, mac);
            if (c != null && c.lost) lost.add(c.mac);
        }
        return obj("result", 0, "data", lost);
    }

    private Map<String, Object> selectBySysuser(String mac) {
        Card c = mac == null ? null : cards.get(mac);
        if (c == null) return result(20008);
        return obj("result", 0, "data", obj("mac", c.mac, "account", c.account, "nickName", c.nickName));
    }

    // ---- positions ----

    private static Pos pos(double lat, double lng, long time, int isAccurate, String address, boolean lost) {
        Pos p = new Pos();
        p.lat = lat;
        p.lng = lng;
        p.time = time;
        p.isAccurate = isAccurate;
        p.address = notBlank(address) ? address.trim() : String.format("%.5f,%.5f", lat, lng);
        p.lost = lost;
        return p;
    }

    private static void store(Card c, Pos p) {
        int i = c.positions.size();
        while (i > 0 && c.positions.get(i - 1).time > p.time) i--;
        c.positions.add(i, p);
    }

    private static Pos last(Card c) {
        return c.positions.isEmpty() ? null : c.positions.get(c.positions.size() - 1);
    }

    private Map<String, Object> uploadCoordinate(Map<String, String> p) {
        Card c = cards.get(String.valueOf(p.get("dcMac")));
        Double lat = toDouble(p.get("latitude")), lng = toDouble(p.get("longitude"));
        if (c == null) return result(20008);
        if (lat == null || lng == null) return result(1, "bad coordinate");
        store(c, pos(lat, lng, System.currentTimeMillis(), toInt(p.get("isAccurate"), -1), p.get("addr"), false));
        return result(0);
    }

    /** The phone's place is where the account's avoid-lost cards that are still in reach are. */
    private Map<String, Object> savePlace(Account a, Map<String, String> p) {
        Double lat = toDouble(p.get("latitude")), lng = toDouble(p.get("longitude"));
        if (a == null) return result(-3);
        if (lat == null || lng == null) return result(1, "bad coordinate");
        long now = System.currentTimeMillis();
        for (Card c : cardsOf(a.account))
            if (!c.kind.equals("trace") && !c.lost) store(c, pos(lat, lng, now, 0, p.get("address"), false));
        return result(0);
    }

    /** A tracker's own report; hands over the instructions waiting for it. */
    private Map<String, Object> report(Map<String, String> p) {
        Card c = cards.get(String.valueOf(p.get("mac")));
        Double lat = toDouble(p.get("latitude")), lng = toDouble(p.get("longitude"));
        if (c == null) return result(20008, "card not bound");
        if (lat == null || lng == null) return result(1, "bad coordinate");
        c.lost = "1".equals(p.get("lost"));
        c.level = toInt(p.get("level"), c.level);
        Pos before = last(c), now = pos(lat, lng, toLong(p.get("time"), System.currentTimeMillis()), 0, p.get("address"), c.lost);
        store(c, now);
        if (c.railStatus == 1 && before != null && inRail(c, before) && !inRail(c, now)) fenceAlarm(c, now);
        List<Object> delivered = new ArrayList<>();
        for (Order o : orders.values())
            if (o.mac.equals(c.mac) && o.status.equals("1")) {
                o.status = "0";
                delivered.add(obj("indexNO", o.indexNO, "operateType", o.operateType, "type", o.type));
            }
        return obj("result", 0, "instructions", delivered);
    }

    private Map<String, Object> currentLocus(String account, String mac) {
        Card c = notBlank(account) ? own(account, mac) : mac == null ? null : cards.get(mac);
        if (c == null) return result(20008);
        Pos p = last(c);
        if (p == null) return obj("result", 2, "msg", "no position", "data", obj("mac", c.mac));
        return obj("result", 0, "data", obj("mac", c.mac, "latitude", str(p.lat), "longitude", str(p.lng),
                "isAccurate", p.isAccurate, "address", p.address, "createTime", p.time));
    }

    private List<Pos> onDay(Card c, String day) {
        LocalDate d = day(day);
        List<Pos> l = new ArrayList<>();
        for (Pos p : c.positions)
            if (Instant.ofEpochMilli(p.time).atZone(ZoneId.systemDefault()).toLocalDate().equals(d)) l.add(p);
        return l;
    }

    private static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static Map<String, Object> mark(Card c, Pos p) {
        return obj("dcMac", c.mac, "ts", TS.format(Instant.ofEpochMilli(p.time).atZone(ZoneId.systemDefault())),
                "addr", p.address);
    }

    /** Answers both readings of the reply: TrackBean's data[] and HisTrackMarkBean's value[]. */
    private Map<String, Object> historyLocus(String account, String mac, String day) {
        Card c = own(account, mac);
        if (c == null) return result(20008);
        List<Pos> l = onDay(c, day);
        if (l.isEmpty()) return result(2, "no track");
        List<Object> data = new ArrayList<>(), value = new ArrayList<>();
        for (Pos p : l) {
            data.add(obj("latitude", str(p.lat), "longitude", str(p.lng), "status", p.lost ? 2 : 1,
                    "isAccurate", p.isAccurate, "address", p.address, "createTime", p.time));
            value.add(mark(c, p));
        }
        return obj("result", 0, "data", data, "value", value);
    }

    private Map<String, Object> trajectory(Map<String, String> p) {
        Card c = cards.get(String.valueOf(p.get("dcMac")));
        if (c == null) return result(20008);
        List<Pos> l = onDay(c, p.get("currenTtime"));
        int page = Math.max(1, toInt(p.get("page"), 1)), number = Math.max(1, toInt(p.get("number"), 20));
        List<Object> value = new ArrayList<>();
        for (int i = (page - 1) * number; i < Math.min(l.size(), page * number); i++) value.add(mark(c, l.get(i)));
        return obj("result", 0, "total", l.size(), "value", value);
    }

    /** yyyyMMdd, yyyy-MM-dd, epoch seconds or epoch milliseconds; today when absent. */
    static LocalDate day(String s) {
        s = s == null ? "" : s.trim();
        if (s.matches("\\d{8}")) return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE);
        if (s.matches("\\d{4}-\\d{2}-\\d{2}.*")) return LocalDate.parse(s.substring(0, 10));
        if (s.matches("\\d+")) {
            long v = Long.parseLong(s);
            return Instant.ofEpochMilli(v > 100_000_000_000L ? v : v * 1000).atZone(ZoneId.systemDefault()).toLocalDate();
        }
        return LocalDate.now();
    }

    // ---- fences, alarms, instructions, stations ----

    private Map<String, Object> railData(Card c) {
        return obj("status", c.railStatus, "latitude", str(c.railLat), "longitude", str(c.railLng), "radii", c.radii);
    }

    private Map<String, Object> setRail(Map<String, String> p) {
        Card c = cards.get(String.valueOf(p.get("mac")));
        Double lat = toDouble(p.get("lat")), lng = toDouble(p.get("lon"));
        int r = toInt(p.get("r"), 0);
        if (c == null) return obj("code", "1", "msg", "card not bound");
        if (lat == null || lng == null || r <= 0) return obj("code", "1", "msg", "bad fence");
        c.railLat = lat;
        c.railLng = lng;
        c.radii = r;
        // Storing a fence leaves it on or off as it was: setRailStatus turns it on and off.
        return obj("code", "0", "data", railData(c));
    }

    private Map<String, Object> setRailStatus(String mac, String status) {
        Card c = mac == null ? null : cards.get(mac);
        int s = toInt(status, -1);
        if (c == null) return obj("code", "1", "msg", "card not bound");
        if (s != 0 && s != 1) return obj("code", "1", "msg", "bad status");
        if (s == 1 && c.railLat == null) return obj("code", "1", "msg", "no fence set");
        c.railStatus = s;
        return obj("code", "0", "data", railData(c));
    }

    private static boolean inRail(Card c, Pos p) {
        return km(c.railLat, c.railLng, p.lat, p.lng) * 1000 <= c.radii;
    }

    /** The fence alarm pushed to the card's account (the alias its phone set), as JpReceiver reads it: type "0". */
    private void fenceAlarm(Card c, Pos p) {
        String when = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochMilli(p.time).atZone(ZoneId.systemDefault()));
        String extras = BackendServer.GSON.toJson(obj("type", "0", "mac", c.mac, "nickName", c.nickName,
                "content", c.nickName + " 在 " + when + " 离开了电子围栏"));
        System.out.println("[stand-in] push to " + c.account + ": " + extras);
        onPush.accept(c.account, extras);
    }

    private Map<String, Object> alarm(String mac, int warning, String address) {
        Card c = mac == null ? null : cards.get(mac);
        if (c == null) return result(20008);
        c.isWarning = warning;
        c.alarmAddress = warning == 1 ? address : null;
        return result(0);
    }

    private Map<String, Object> downOperate(String account, Map<String, String> p) {
        Card c = own(account, p.get("mac"));
        if (c == null) return obj("code", "1", "msg", "card not bound");
        Order o = new Order();
        o.indexNO = String.valueOf(++orderSeq);
        o.mac = c.mac;
        o.operateType = toInt(p.get("operateType"), 1);
        o.type = toInt(p.get("type"), 1);
        orders.put(o.indexNO, o);
        return obj("code", "0", "indexNO", o.indexNO);
    }

    private Map<String, Object> orderStatus(String mac, String indexNO) {
        Order o = indexNO == null ? null : orders.get(indexNO);
        if (o == null || !o.mac.equals(mac)) return obj("status", "2", "indexNO", indexNO);
        return obj("status", o.status, "indexNO", o.indexNO);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private Map<String, Object> stations(Map<String, String> p) {
        Double lat = toDouble(p.get("latitude")), lng = toDouble(p.get("longitude"));
        if (lat == null || lng == null) return result(1, "bad point");
        List<Object> l = new ArrayList<>();
        for (String[] s : stations)
            if (km(lat, lng, Double.parseDouble(s[1]), Double.parseDouble(s[2])) <= 3.0)
                l.add(obj("bs_mac", s[0], "latitude", s[1], "longitude", s[2]));
        return obj("result", 0, "data", l);
    }

    private Map<String, Object> setBuckleRail(String dcMac, String bsMacs) {
        Card c = dcMac == null ? null : cards.get(dcMac);
        if (c == null) return result(20008);
        List<String> l = split(bsMacs);
        for (String m : l)
            if (stations.stream().noneMatch(s -> s[0].equals(m))) return result(1, "unknown station " + m);
        c.bsMacs = l;
        return result(0);
    }

    // ---- photos ----

    static String photoUrl(Card c, String name) {
        return BASE + "/onecity-api/v2/imgs/" + c.mac + "/" + name;
    }

    private Map<String, Object> upload(Map<String, String> p, List<byte[]> files) {
        String mac = p.containsKey("mac") ? p.get("mac") : p.containsKey("dcMac") ? p.get("dcMac")
                : p.values().stream().findFirst().orElse(null);
        Card c = mac == null ? null : cards.get(mac.trim());
        if (c == null) return result(20008);
        if (files.isEmpty()) return result(1, "no image");
        for (byte[] f : files) c.photos.put((++photoSeq) + ".jpg", f);
        return result(0);
    }

    /** code "0"; result is the newest photo's URL ("" when none), data all of them. */
    private Map<String, Object> photos(String dcMac) {
        Card c = dcMac == null ? null : cards.get(dcMac);
        if (c == null) return obj("code", "1", "result", "");
        List<String> urls = new ArrayList<>();
        for (String n : c.photos.keySet()) urls.add(photoUrl(c, n));
        return obj("code", "0", "result", urls.isEmpty() ? "" : urls.get(urls.size() - 1), "data", urls);
    }

    /** The URL names the card and the file, so it alone says which photo goes. */
    private Map<String, Object> removePhoto(String url) {
        for (Card c : cards.values())
            for (String n : c.photos.keySet())
                if (photoUrl(c, n).equals(url == null ? null : url.trim())) {
                    c.photos.remove(n);
                    return obj("code", "0");
                }
        return obj("code", "1", "msg", "no such photo");
    }

    // ---- updates ----

    private Map<String, Object> checkVersion(String version) {
        if (newestVersion == null || compare(newestVersion, version) <= 0) return result(20005);
        return obj("result", 0, "data", obj("version", newestVersion, "memo", newestMemo,
                "down_url", BASE + "/onecity-api/v1/apk/app-" + newestVersion + ".apk"));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = (b == null ? "" : b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(i < x.length ? toLong(x[i], 0) : 0, i < y.length ? toLong(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- helpers ----

    static boolean notBlank(String s) {
        return s != null && !s.trim().isEmpty() && !s.trim().equals("null");
    }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) for (String m : Arrays.asList(s.split(","))) if (!m.trim().isEmpty()) l.add(m.trim());
        return l;
    }

    static String str(Double d) {
        return d == null ? null : d.toString();
    }

    static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static long toLong(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static Double toDouble(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Path stationsFile() {
        return Paths.get(System.getProperty("standin.stations", "stubs/backend/stations.csv"));
    }
}
