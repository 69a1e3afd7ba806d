/*
 * Stand-in for the attendant app's backend (http://203.0.113.10:9110, roots /yiyuanshuren, /app and
 * /service), which can't be had here. It answers every request the app sends: the form-POST JSON
 * endpoints with their {status, errCode, message, data} envelope, the picture code, the uploads, and
 * the files and pages under the three roots. Every answer is worked out from BackendState, which
 * starts from backend-data.json. SMS codes, which a phone would receive, are printed to standard
 * output.
 *
 * On its own: java -cp <classes>:<gson jar> stub.backend.BackendServer [port]   (127.0.0.1, default 9110)
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import stub.backend.BackendState.Attendant;
import stub.backend.BackendState.Hospital;
import stub.backend.BackendState.Item;
import stub.backend.BackendState.Message;
import stub.backend.BackendState.Order;
import stub.backend.BackendState.Region;
import stub.backend.BackendState.Version;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] ROOTS = {"/yiyuanshuren", "/app", "/service"};
    public static final String DEFAULT_HEAD = "/upload/head/default-head.png";
    private static final Map<String, String> STATUS_NAMES = Map.ofEntries(
            Map.entry("0", "未发送"), Map.entry("1", "待接单"), Map.entry("2", "待确认报价"),
            Map.entry("3", "待付款"), Map.entry("4", "待服务"), Map.entry("5", "服务中"),
            Map.entry("6", "服务结束"), Map.entry("7", "已完成"), Map.entry("8", "已取消"),
            Map.entry("c", "申请退款"), Map.entry("d", "同意退款"), Map.entry("e", "拒绝退款"),
            Map.entry("f", "已退款"), Map.entry("g", "退款异常"));
    private static final Set<String> ONGOING = Set.of("0", "1", "2", "3", "4", "5", "6", "c", "d", "e");
    private static final Set<String> ENDED = Set.of("7", "8", "f", "g");
    /** 不需要 token 的接口 */
    private static final Set<String> OPEN = Set.of("/authImage", "/api/user/sendIdentify.do",
            "/api/common/login.do?method=AttendantLogin", "/api/user/srhServerRegion.do",
            "/api/user/srhRegion.do", "/api/user/hospitalDepart.do",
            "/api/user/systemInt.do?method=srhNewVersion");
    private static final String WALLET = "/api/user/srhMyWallet.do";
    /** 7-segment patterns of the digits drawn on the picture code */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** 服务器当前的全部状态；reset() 会换成新读入的起始数据 */
    public volatile BackendState state;
    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private BackendServer(HttpServer server) {
        this.server = server;
        this.state = BackendState.load();
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Binds host:port, loads the starting data and starts serving. */
    public static BackendServer start(String host, int port) {
        try {
            BackendServer backend = new BackendServer(HttpServer.create(new InetSocketAddress(host, port), 0));
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Back to the starting data: tokens, codes, uploads and every change are forgotten. */
    public synchronized void reset() {
        state = BackendState.load();
    }

    /** The SMS code last sent to this mobile (what the phone would receive), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return state.smsSent.get(mobile);
    }

    /** The digits drawn on the picture code with this Auth-Img-Id, or null once it has been used. */
    public synchronized String pictureCode(String authImgId) {
        return state.pictureCodes.get(authImgId);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9110;
        start("127.0.0.1", port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port);
    }

    static String statusName(String status) {
        return STATUS_NAMES.getOrDefault(status, "");
    }

    private record Reply(int code, String contentType, byte[] body) {
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Reply reply;
            synchronized (this) {
                reply = route(ex, body);
            }
            ex.getResponseHeaders().set("Content-Type", reply.contentType());
            ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
            if (reply.body().length > 0) {
                ex.getResponseBody().write(reply.body());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, byte[] body) {
        if (state.down) {
            return new Reply(503, "text/plain;charset=UTF-8", "503 Service Unavailable".getBytes(StandardCharsets.UTF_8));
        }
        String path = ex.getRequestURI().getPath();
        String root = null;
        for (String r : ROOTS) {
            if (path.startsWith(r + "/")) {
                root = r;
            }
        }
        if (root == null) {
            return notFound();
        }
        String rel = path.substring(root.length());
        Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = contentType != null && contentType.startsWith("multipart/");
        if (!multipart) {
            form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
        String method = form.get("method");
        String key = method == null || rel.equals("/api/user/uploadPic.do") ? rel : rel + "?method=" + method;
        boolean api = root.equals("/yiyuanshuren")
                && (rel.equals("/authImage") || rel.startsWith("/api/") || rel.startsWith("/wallet/"));
        if (!api) {
            return file(rel, baseUrl(ex));
        }
        Attendant me = null;
        if (!OPEN.contains(key)) {
            String token = form.get("token");
            JsonObject emptyWallet = key.equals(WALLET) ? wallet(null) : null;
            if (token == null || token.isEmpty()) {
                return fail(1000, "缺少参数：token", emptyWallet);
            }
            String mobile = state.tokens.get(token);
            me = mobile == null ? null : state.attendants.get(mobile);
            if (me == null) {
                return fail(2000, "登录已失效，请重新登录", emptyWallet);
            }
        }
        switch (key) {
            case "/authImage":
                return authImage(ex);
            case "/api/user/sendIdentify.do":
                return sendIdentify(form, ex.getRequestHeaders().getFirst("Auth-Img-Id"));
            case "/api/common/login.do?method=AttendantLogin":
                return login(form);
            case "/api/user/srhLoginData.do?method=srhAttendantLoginData":
                return ok("查询成功", loginData(me, form.get("token")));
            case "/api/common/logout.do?method=AttendantLogout":
                state.tokens.remove(form.get("token"));
                return ok("已退出登录", null);
            case "/api/attendantData.do?method=saveAttendantBaseInfo":
                return saveBaseInfo(me, form);
            case "/api/attendantData.do?method=accessAttendantData":
                return ok("查询成功", attendantInfo(me));
            case "/api/attendantData.do?method=saveAttendantData":
                return saveAttendant(me, form);
            case "/api/user/uploadPic.do":
                return upload(me, method, body, contentType);
            case "/api/user/srhServerRegion.do":
                return ok("查询成功", regions());
            case "/api/user/srhRegion.do":
                return ok("查询成功", subRegions(form.get("regionId")));
            case "/api/user/hospitalDepart.do":
                return ok("查询成功", hospitals(form.get("regionId")));
            case WALLET:
                return ok("查询成功", wallet(me));
            case "/api/user/addBankCard.do":
                return addBankCard(me, form);
            case "/api/user/cashWithdrawal.do":
                return withdraw(me, form.get("password"));
            case "/api/user/resetBankCardPass.do":
                return resetPassword(me, form);
            case "/api/order/attendantOrder.do?method=srhCanTakeOrder":
                return ok("查询成功", orders(o -> o.attendantMobile.isEmpty()
                        && (o.status.equals("1") || o.status.equals("2")), o -> o.createdOn));
            case "/api/order/attendantOrder.do?method=recieveOrder":
                return receiveOrder(me, form);
            case "/api/order/attendantOrder.do?method=srhOngoingOrder":
                return ok("查询成功", orders(mine(me, ONGOING), o -> o.tookOrderOn));
            case "/api/order/attendantOrder.do?method=srhEndedOrder":
                return ok("查询成功", orders(mine(me, ENDED), o -> o.finishedOn));
            case "/api/order/attendantOrder.do?method=endedOrder":
                return changeOrder(me, form.get("orderId"), Set.of("4", "5"), "6", 10009, "当前订单状态不能结束服务", "服务已结束");
            case "/wallet/agreeRefund.do":
                return changeOrder(me, form.get("orderId"), Set.of("c"), "d", 10016, "当前订单不在退款申请中", "已同意退款");
            case "/wallet/refuseRefund.do":
                return changeOrder(me, form.get("orderId"), Set.of("c"), "e", 10016, "当前订单不在退款申请中", "已拒绝退款");
            case "/api/sysMsg.do?method=srhSysMsg":
                return ok("查询成功", messages(me));
            case "/api/sysMsg.do?method=msgBeReaded":
                return markRead(me, form.get("type"), form.get("msgIds"));
            case "/api/user/systemInt.do?method=srhNewVersion":
                return newVersion(form, baseUrl(ex));
            case "/api/user/systemInt.do?method=srhVersionHistory":
                return versionHistory(form, baseUrl(ex));
            case "/api/user/systemInt.do?method=feedback":
                return feedback(me, form);
            case "/api/attendantData.do?method=updAttendantRegistrationId":
                me.registrationId = form.getOrDefault("registrationId", "");
                return ok("更新成功", null);
            case "/api/user/remindFlg.do":
                return remindFlg(me, form.get("action"));
            default:
                return notFound();
        }
    }

    // ---- login ----

    private Reply authImage(HttpExchange ex) {
        String id = hex(16);
        String code = digits(4);
        state.pictureCodes.put(id, code);
        ex.getResponseHeaders().set("Auth-Img-Id", id);
        return new Reply(200, "image/png", codePng(code));
    }

    private Reply sendIdentify(Map<String, String> form, String authImgId) {
        String mobile = form.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return fail(3002, "手机号码格式不正确", null);
        }
        if (authImgId != null) {
            String expected = state.pictureCodes.get(authImgId);
            String typed = form.getOrDefault("identifyCode", "").trim();
            if (typed.isEmpty()) {
                return fail(3001, "请输入图形验证码", null);
            }
            if (expected == null) {
                return fail(3001, "图形验证码已失效，请点击图片刷新", null);
            }
            if (!expected.equals(typed)) {
                return fail(3001, "图形验证码错误", null);
            }
            state.pictureCodes.remove(authImgId);
        } else if (!state.attendants.containsKey(mobile)) {
            return fail(3002, "该手机号尚未注册", null);
        }
        String code = digits(6);
        state.smsCodes.put(mobile, code);
        state.smsSent.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送，请注意查收", null);
    }

    private Reply login(Map<String, String> form) {
        String mobile = form.getOrDefault("mobile", "");
        String code = form.getOrDefault("identifyCode", "");
        if (code.isEmpty() || !code.equals(state.smsCodes.get(mobile))) {
            return fail(3001, "验证码错误", null);
        }
        state.smsCodes.remove(mobile);
        Attendant me = state.attendants.get(mobile);
        if (me == null) {
            me = new Attendant();
            me.id = String.format("ma%08d", state.attendants.size() + 1);
            me.mobile = mobile;
            me.myPicUrl = DEFAULT_HEAD;
            state.attendants.put(mobile, me);
        }
        me.os = form.getOrDefault("os", "");
        me.devToken = form.getOrDefault("devToken", "");
        me.osVersion = form.getOrDefault("osVersion", "");
        me.registrationId = form.getOrDefault("registrationId", "");
        String token = hex(16);
        state.tokens.put(token, mobile);
        return ok("登录成功", loginData(me, token));
    }

    private JsonObject loginData(Attendant me, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("id", me.id);
        d.addProperty("token", token);
        d.addProperty("mobile", me.mobile);
        d.addProperty("name", me.name);
        d.addProperty("myPicUrl", me.myPicUrl);
        List<String> hospitalIds = new ArrayList<>(me.relaIdOfNursingWorker);
        for (String departId : concat(me.relaIdOfDoctor, me.relaIdOfPz)) {
            hospitalIds.add(hospitalOfDepart(departId).id);
        }
        d.addProperty("hospital", hospitalIds.isEmpty() ? "" : hospital(hospitalIds.get(0)).name);
        d.addProperty("status", me.status);
        d.addProperty("remindFlg", me.remindFlg);
        JsonArray unread = new JsonArray();
        if (state.orders.stream().anyMatch(mine(me, ONGOING).and(o -> o.hasUnreadMsg.equals("1")))) {
            unread.add("1");
        }
        if (state.orders.stream().anyMatch(mine(me, ENDED).and(o -> o.hasUnreadMsg.equals("1")))) {
            unread.add("2");
        }
        if (state.messages.stream().anyMatch(m -> !me.readMsgIds.contains(m.id))) {
            unread.add("3");
        }
        d.add("unreadMsgType", unread);
        return d;
    }

    // ---- profile ----

    private Reply saveBaseInfo(Attendant me, Map<String, String> form) {
        String name = form.getOrDefault("name", "").trim();
        if (name.isEmpty()) {
            return fail(3003, "请输入姓名", null);
        }
        me.name = name;
        me.sex = form.getOrDefault("sex", "");
        if (me.status.equals("1") || me.status.equals("3")) {
            me.status = "2";
        }
        return ok("资料已提交，请等待审核", null);
    }

    private JsonObject attendantInfo(Attendant me) {
        JsonObject d = new JsonObject();
        d.addProperty("name", me.name);
        d.addProperty("introduce", me.introduce);
        d.addProperty("status", me.status);
        d.addProperty("myPicUrl", me.myPicUrl);
        d.addProperty("homenursingStatus", me.homenursingStatus);
        d.addProperty("hasDocFn", me.hasDocFn);
        d.addProperty("hasPzFn", me.hasPzFn);
        d.addProperty("hasNursingworkerFn", me.hasNursingworkerFn);
        d.addProperty("hasHomenursingFn", me.hasHomenursingFn);
        d.addProperty("hasFindmedicineFn", me.hasFindmedicineFn);
        d.add("serviceRelaOfDoctor", departRelations(me.relaIdOfDoctor));
        d.add("serviceRelaOfPz", departRelations(me.relaIdOfPz));
        JsonArray nursing = new JsonArray();
        for (String id : me.relaIdOfNursingWorker) {
            JsonObject r = new JsonObject();
            r.addProperty("hospitalId", id);
            r.addProperty("hospitalName", hospital(id).name);
            nursing.add(r);
        }
        d.add("serviceRelaOfNursingWorker", nursing);
        JsonArray medicine = new JsonArray();
        for (String id : me.relaIdOfMedicine) {
            JsonObject r = new JsonObject();
            r.addProperty("regionId", id);
            r.addProperty("regionName", regionName(id));
            medicine.add(r);
        }
        d.add("serviceRelaOfMedicine", medicine);
        return d;
    }

    private JsonArray departRelations(List<String> departIds) {
        JsonArray list = new JsonArray();
        for (String id : departIds) {
            Hospital h = hospitalOfDepart(id);
            JsonObject r = new JsonObject();
            r.addProperty("departId", id);
            r.addProperty("departName", h.departmentList.stream().filter(d -> d.id.equals(id)).findFirst().get().name);
            r.addProperty("hospitalId", h.id);
            r.addProperty("hospitalName", h.name);
            list.add(r);
        }
        return list;
    }

    /**
     * 保存完整资料。已提交基本资料（状态 2）的护理人员在此通过审核，成为可接单的状态 4。
     */
    private Reply saveAttendant(Attendant me, Map<String, String> form) {
        String name = form.getOrDefault("name", "").trim();
        if (name.isEmpty()) {
            return fail(3003, "请输入姓名", null);
        }
        String homenursing = form.getOrDefault("hasHomenursingFn", "0");
        if (!homenursing.equals("0") && !me.homenursingStatus.equals("2")) {
            return fail(3003, "上门护理资质审核通过后才能开启该服务", null);
        }
        me.name = name;
        me.introduce = form.getOrDefault("introduce", "");
        me.hasDocFn = form.getOrDefault("hasDocFn", "0");
        me.hasPzFn = form.getOrDefault("hasPzFn", "0");
        me.hasNursingworkerFn = form.getOrDefault("hasNursingworkerFn", "0");
        me.hasHomenursingFn = homenursing;
        me.hasFindmedicineFn = form.getOrDefault("hasFindmedicineFn", "0");
        me.relaIdOfDoctor = ids(form.get("relaIdOfDoctor"), id -> hospitalOfDepart(id) != null);
        me.relaIdOfPz = ids(form.get("relaIdOfPz"), id -> hospitalOfDepart(id) != null);
        me.relaIdOfNursingWorker = ids(form.get("relaIdOfNursingWorker"), id -> hospital(id) != null);
        me.relaIdOfMedicine = ids(form.get("relaIdOfMedicine"), id -> regionName(id) != null);
        if (me.status.equals("2")) {
            me.status = "4";
        }
        return ok("保存成功", null);
    }

    private Reply upload(Attendant me, String method, byte[] body, String contentType) {
        String kind = method == null ? "" : switch (method) {
            case "uploadIdPic" -> "id";
            case "uploadHeadPic" -> "head";
            case "uploadJobPic" -> "job";
            default -> "";
        };
        if (kind.isEmpty()) {
            return fail(3003, "不支持的上传类型", null);
        }
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = b < 0 ? "" : "--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        int start = b < 0 ? -1 : text.indexOf(boundary);
        int head = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
        int end = head < 0 ? -1 : text.indexOf("\r\n" + boundary, head + 4);
        if (end < 0) {
            return fail(3003, "没有收到文件", null);
        }
        String headers = text.substring(start, head);
        int f = headers.indexOf("filename=\"");
        String fileName = f < 0 ? "" : headers.substring(f + 10, headers.indexOf('"', f + 10));
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png";
        String path = "/upload/" + kind + "/" + me.id + "-" + (++state.fileSeq) + ext;
        state.files.put(path, Arrays.copyOfRange(body, head + 4, end));
        switch (kind) {
            case "id" -> me.idPicUrl = path;
            case "head" -> me.myPicUrl = path;
            default -> {
                me.jobPicUrl = path;
                me.homenursingStatus = "1";
            }
        }
        return ok("上传成功", GSON.toJsonTree(path));
    }

    // ---- regions and hospitals ----

    private JsonArray regions() {
        JsonArray list = new JsonArray();
        for (Region r : state.regions) {
            list.add(item(r.id, r.name));
        }
        return list;
    }

    private JsonArray subRegions(String regionId) {
        JsonArray list = new JsonArray();
        for (Region r : state.regions) {
            if (r.id.equals(regionId)) {
                for (Item s : r.subRegions) {
                    list.add(item(s.id, s.name));
                }
            }
        }
        return list;
    }

    private JsonArray hospitals(String regionId) {
        JsonArray list = new JsonArray();
        for (Region r : state.regions) {
            if (r.id.equals(regionId)) {
                for (Hospital h : r.hospitals) {
                    list.add(GSON.toJsonTree(h));
                }
            }
        }
        return list;
    }

    private Hospital hospital(String id) {
        for (Region r : state.regions) {
            for (Hospital h : r.hospitals) {
                if (h.id.equals(id)) {
                    return h;
                }
            }
        }
        return null;
    }

    private Hospital hospitalOfDepart(String departId) {
        for (Region r : state.regions) {
            for (Hospital h : r.hospitals) {
                for (Item d : h.departmentList) {
                    if (d.id.equals(departId)) {
                        return h;
                    }
                }
            }
        }
        return null;
    }

    private String regionName(String id) {
        for (Region r : state.regions) {
            if (r.id.equals(id)) {
                return r.name;
            }
            for (Item s : r.subRegions) {
                if (s.id.equals(id)) {
                    return s.name;
                }
            }
        }
        return null;
    }

    // ---- wallet ----

    /** The wallet as the app reads it; with no attendant, the empty one sent along with a token error. */
    private JsonObject wallet(Attendant me) {
        JsonObject d = new JsonObject();
        d.addProperty("bank", me == null ? "" : me.wallet.bank);
        d.addProperty("last4Num", me == null ? "" : me.wallet.last4Num);
        d.addProperty("realName", me == null ? "" : me.name);
        d.addProperty("balance", me == null ? "" : money(new BigDecimal(me.wallet.balance)));
        d.addProperty("status", me == null ? "" : me.status);
        return d;
    }

    private Reply addBankCard(Attendant me, Map<String, String> form) {
        String cardNum = form.getOrDefault("cardNum", "").replace(" ", "");
        String bank = form.getOrDefault("bank", "").trim();
        String password = form.getOrDefault("password", "");
        if (!cardNum.matches("\\d{12,19}") || bank.isEmpty()) {
            return fail(3003, "请填写正确的银行卡信息", null);
        }
        if (password.isEmpty()) {
            return fail(3003, "请设置提现密码", null);
        }
        me.wallet.cardNum = cardNum;
        me.wallet.bank = bank;
        me.wallet.last4Num = cardNum.substring(cardNum.length() - 4);
        me.wallet.password = password;
        return ok("银行卡绑定成功", null);
    }

    private Reply withdraw(Attendant me, String password) {
        BigDecimal balance = new BigDecimal(me.wallet.balance);
        if (me.wallet.bank.isEmpty()) {
            return fail(10010, "请先绑定银行卡", null);
        }
        if (me.wallet.password.isEmpty()) {
            return fail(10009, "您还没有设置提现密码，是否现在设置？", null);
        }
        if (!me.wallet.password.equals(password)) {
            return fail(10009, "提现密码错误，是否重新设置？", null);
        }
        if (balance.signum() <= 0) {
            return fail(10010, "余额为零，无法提现", null);
        }
        BackendState.Withdrawal w = new BackendState.Withdrawal();
        w.amount = money(balance);
        w.bank = me.wallet.bank;
        w.last4Num = me.wallet.last4Num;
        w.createdOn = now();
        me.wallet.withdrawals.add(w);
        me.wallet.balance = "0.00";
        return ok("提现申请已提交，金额" + w.amount + "元", null);
    }

    private Reply resetPassword(Attendant me, Map<String, String> form) {
        String code = form.getOrDefault("identifyCode", "");
        String password = form.getOrDefault("password", "");
        if (code.isEmpty() || !code.equals(state.smsCodes.get(me.mobile))) {
            return fail(3001, "验证码错误", null);
        }
        if (password.isEmpty()) {
            return fail(3003, "请输入新密码", null);
        }
        state.smsCodes.remove(me.mobile);
        me.wallet.password = password;
        return ok("提现密码设置成功", null);
    }

    // ---- orders ----

    private static Predicate<Order> mine(Attendant me, Set<String> statuses) {
        return o -> o.attendantMobile.equals(me.mobile) && statuses.contains(o.status);
    }

    /** The orders that pass the filter, newest first by the given date. */
    private JsonArray orders(Predicate<Order> filter, Function<Order, String> date) {
        JsonArray list = new JsonArray();
        state.orders.stream().filter(filter).sorted(Comparator.comparing(date).reversed()).forEach(o -> {
            JsonObject json = GSON.toJsonTree(o).getAsJsonObject();
            json.remove("attendantMobile");
            list.add(json);
        });
        return list;
    }

    private Order order(String orderId) {
        return state.orders.stream().filter(o -> o.orderId.equals(orderId)).findFirst().orElse(null);
    }

    /**
     * 接单。找专家（1）和找药（5）直接接下，等待服务；其它类型是报价，等待客户确认。
     */
    private Reply receiveOrder(Attendant me, Map<String, String> form) {
        if (me.status.equals("1") || me.status.equals("3")) {
            return fail(10013, "请先完善个人资料，审核通过后才能接单", null);
        }
        Order o = order(form.get("orderId"));
        if (o == null || !o.attendantMobile.isEmpty() || !(o.status.equals("1") || o.status.equals("2"))) {
            return fail(10011, "该订单已被接走或已失效", null);
        }
        boolean quote = !o.type.equals("1") && !o.type.equals("5");
        String price = form.getOrDefault("quotedPrice", "").trim();
        if (quote) {
            BigDecimal p;
            try {
                p = new BigDecimal(price);
            } catch (NumberFormatException e) {
                p = BigDecimal.ZERO;
            }
            if (p.signum() <= 0) {
                return fail(10004, "请输入有效的报价", null);
            }
        }
        o.attendantMobile = me.mobile;
        o.quotedPrice = quote ? price : "";
        o.tookOrderOn = now();
        o.status = quote ? "2" : "4";
        o.statusName = statusName(o.status);
        o.hasUnreadMsg = "2";
        return ok(quote ? "报价成功，请等待客户确认" : "接单成功", null);
    }

    private Reply changeOrder(Attendant me, String orderId, Set<String> from, String to, int errCode,
                              String refusal, String done) {
        Order o = order(orderId);
        if (o == null || !o.attendantMobile.equals(me.mobile)) {
            return fail(10012, "订单不存在", null);
        }
        if (!from.contains(o.status)) {
            return fail(errCode, refusal, null);
        }
        o.status = to;
        o.statusName = statusName(to);
        return ok(done, null);
    }

    // ---- messages ----

    private JsonArray messages(Attendant me) {
        JsonArray list = new JsonArray();
        for (Message m : state.messages) {
            JsonObject json = GSON.toJsonTree(m).getAsJsonObject();
            boolean read = me.readMsgIds.contains(m.id);
            json.addProperty("status", read ? "1" : "0");
            json.addProperty("statusName", read ? "已读" : "未读");
            list.add(json);
        }
        return list;
    }

    /** type 3: system messages; 1 and 2: the ongoing and ended orders. Without msgIds, all of that type. */
    private Reply markRead(Attendant me, String type, String msgIds) {
        Set<String> ids = new HashSet<>(ids(msgIds, id -> true));
        if ("1".equals(type) || "2".equals(type)) {
            state.orders.stream().filter(mine(me, type.equals("1") ? ONGOING : ENDED))
                    .filter(o -> ids.isEmpty() || ids.contains(o.orderId))
                    .forEach(o -> o.hasUnreadMsg = "2");
        } else {
            state.messages.stream().filter(m -> ids.isEmpty() || ids.contains(m.id))
                    .forEach(m -> me.readMsgIds.add(m.id));
        }
        return ok("已标记为已读", null);
    }

    // ---- versions, feedback, reminder ----

    private Reply newVersion(Map<String, String> form, String base) {
        String current = form.getOrDefault("versionName", "");
        Version newest = versions(form.get("platform")).stream().findFirst().orElse(null);
        if (newest != null && compareVersions(newest.versionName, current) > 0) {
            return ok("发现新版本", version(newest, base));
        }
        Version same = versions(form.get("platform")).stream()
                .filter(v -> v.versionName.equals(current)).findFirst().orElse(null);
        if (same == null) {
            same = new Version();
            same.versionName = current;
            same.packagePath = newest == null ? "" : newest.packagePath;
        }
        return ok("已是最新版本", version(same, base));
    }

    private Reply versionHistory(Map<String, String> form, String base) {
        JsonArray list = new JsonArray();
        for (Version v : versions(form.get("platform"))) {
            list.add(version(v, base));
        }
        return ok("查询成功", list);
    }

    /** This platform's versions, newest first. */
    private List<Version> versions(String platform) {
        List<Version> list = new ArrayList<>();
        for (Version v : state.versions) {
            if (platform == null || platform.equals(v.platform)) {
                list.add(v);
            }
        }
        list.sort((a, b) -> compareVersions(b.versionName, a.versionName));
        return list;
    }

    private static JsonObject version(Version v, String base) {
        JsonObject json = GSON.toJsonTree(v).getAsJsonObject();
        json.addProperty("downloadUrl", base + "/yiyuanshuren" + v.packagePath);
        return json;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(i < x.length ? x[i] : "0"), number(i < y.length ? y[i] : "0"));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply feedback(Attendant me, Map<String, String> form) {
        String comment = form.getOrDefault("comment", "").trim();
        if (comment.isEmpty()) {
            return fail(3003, "请输入反馈内容", null);
        }
        BackendState.Feedback f = new BackendState.Feedback();
        f.attendantId = me.id;
        f.fromName = form.getOrDefault("fromName", "");
        f.comment = comment;
        f.mobile = form.getOrDefault("mobile", "");
        f.createdOn = now();
        state.feedback.add(f);
        return ok("感谢您的反馈", null);
    }

    private Reply remindFlg(Attendant me, String action) {
        if (!"0".equals(action) && !"1".equals(action)) {
            return fail(1000, "缺少参数：action", null);
        }
        me.remindFlg = action;
        return ok(action.equals("1") ? "已开启订单推送" : "已关闭订单推送", null);
    }

    // ---- files and pages ----

    private Reply file(String rel, String base) {
        BackendState.Page page = state.pages.get(rel);
        if (page != null) {
            // Pages are built here from the stored title and text into a bare HTML document with a
            // heading and one paragraph. No page file of its own is served.
            String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + page.title
                    + "</title></head><body><h1>" + page.title + "</h1><p>" + page.text + "</p></body></html>";
            return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        byte[] uploaded = state.files.get(rel);
        if (uploaded != null) {
            return new Reply(200, "image/png", uploaded);
        }
        Set<String> pictures = new HashSet<>();
        pictures.add(DEFAULT_HEAD);
        Set<String> voices = new HashSet<>();
        for (Attendant a : state.attendants.values()) {
            pictures.add(a.myPicUrl);
        }
        for (Order o : state.orders) {
            pictures.addAll(List.of(o.userPic, o.myPic, o.medicinePhotoUrl));
            if (o.needsType.equals("2")) {
                voices.add(o.needs);
            }
        }
        // Every picture path found in the state (the default head, each attendant's head, and each
        // order's user, own and medicine photos) is answered with a 64×64 avatar drawn on the
        // spot. Its background color comes from the path's hash, so the same path always looks the
        // same. Unlike a file server holding the real images, this returns no stored content; only
        // uploads made to this server, checked above, come back as sent.
        if (pictures.contains(rel)) {
            return new Reply(200, "image/png", picturePng(rel));
        }
        // Voice needs (needsType "2") whose path ends in .mp3 all get the same three silent
        // frames. No recorded audio is kept or returned, and the same clip answers for every
        // order.
        if (voices.contains(rel) && rel.endsWith(".mp3")) {
            return new Reply(200, "audio/mpeg", silentMp3());
        }
        for (Version v : state.versions) {
            if (v.packagePath.equals(rel)) {
                // A version's package path is answered with a short UTF-8 text naming the version,
                // sent with the Android package content type. The app's download succeeds, but the
                // bytes are not an installable package, unlike the real package file such a path
                // would point to.
                byte[] apk = ("安装包占位：" + v.versionName).getBytes(StandardCharsets.UTF_8);
                return new Reply(200, "application/vnd.android.package-archive", apk);
            }
        }
        return notFound();
    }

    private byte[] codePng(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2E6));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0xB0B0C0));
        for (int i = 0; i < 5; i++) {
            g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        }
        g.setColor(new Color(0x2A4D8F));
        for (int i = 0; i < code.length(); i++) {
            int bits = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + i * 22;
            int y = 7 + random.nextInt(4);
            int[][] segs = {{x, y, 14, 3}, {x + 11, y, 3, 13}, {x + 11, y + 13, 3, 13}, {x, y + 23, 14, 3},
                    {x, y + 13, 3, 13}, {x, y, 3, 13}, {x, y + 12, 14, 3}};
            for (int s = 0; s < 7; s++) {
                if ((bits >> s & 1) != 0) {
                    g.fillRect(segs[s][0], segs[s][1], segs[s][2], segs[s][3]);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    private static byte[] picturePng(String path) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x808080 | (path.hashCode() & 0x7F7F7F)));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(20, 10, 24, 24);
        g.fillOval(10, 38, 44, 40);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Three silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz). */
    private static byte[] silentMp3() {
        byte[] frames = new byte[417 * 3];
        for (int i = 0; i < 3; i++) {
            frames[i * 417] = (byte) 0xFF;
            frames[i * 417 + 1] = (byte) 0xFB;
            frames[i * 417 + 2] = (byte) 0x90;
            frames[i * 417 + 3] = (byte) 0x64;
        }
        return frames;
    }

    // ---- helpers ----

    private static Reply ok(String message, JsonElement data) {
        return new Reply(200, "application/json;charset=UTF-8", envelope(1, 0, message, data));
    }

    private static Reply fail(int errCode, String message, JsonElement data) {
        return new Reply(200, "application/json;charset=UTF-8", envelope(0, errCode, message, data));
    }

    private static byte[] envelope(int status, int errCode, String message, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("errCode", errCode);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", data);
        }
        return GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain;charset=UTF-8", "404 Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject item(String id, String name) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        return json;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The comma-separated ids that pass the check, in order. */
    private static List<String> ids(String text, Predicate<String> known) {
        List<String> list = new ArrayList<>();
        for (String id : (text == null ? "" : text).split(",")) {
            if (!id.trim().isEmpty() && known.test(id.trim()) && !list.contains(id.trim())) {
                list.add(id.trim());
            }
        }
        return list;
    }

    private static List<String> concat(List<String> a, List<String> b) {
        List<String> list = new ArrayList<>(a);
        list.addAll(b);
        return list;
    }

    private static String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            InetSocketAddress local = ex.getLocalAddress();
            host = local.getHostString() + ":" + local.getPort();
        }
        return "http://" + host;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02x", random.nextInt(256)));
        }
        return s.toString();
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }
}
