/*
 * Gathers analytics events and decides, after each one, whether to send them, hand them to b_3 for
 * storage, or leave them with field a. a(q) passes each event to field a. a(boolean) then sends
 * through e() when bq.l passes and the current policy agrees; otherwise it serializes a message
 * into b_3 through b() once a.b() exceeds f_3. Messages are built in a(int...) from the bytes
 * b_3.f() returns, plus what field a adds, then passed through d_2. Inner class a keeps the policy
 * settings that the int-taking callbacks change, and rebuilds the policy object each time it is
 * asked.
 */
package u.aly;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ReportPolicy;

public final class k implements com.umeng.analytics.onlineconfig.c, p, w {
    private Context context;
    private s a = null;
    private com.umeng.analytics.h b_3 = null;
    private aa c_7 = null;
    private ak d_2 = new ak();
    private a e = null;
    /**
     * d() turns true once a.b() exceeds this value; with the default 10, that happens at 11.
     */
    private int f_3 = 10;
    /**
     * Read from b_3.d(-1) here and replaced by c(int). f() maps -1 to AnalyticsConfig.sEncrypt, 1
     * to true, and any other value to false.
     */
    private int g;

    public k(Context context) {
        this.context = context;
        this.a = new s(this.context);
        this.c_7 = new aa(context);
        this.b_3 = com.umeng.analytics.h.a(context);
        this.d_2.a(this.b_3.d());
        // Inner a's constructor reads b_3, so b_3 must be assigned first; its later a() calls also
        // read c_7 and d_2.
        this.e = new a();
        this.g = this.b_3.d(-1);
    }

    @Override
    public void a() {
        if (bq.l(this.context)) {
            this.e();
        } else if (br.a) {
            br.c("MobclickAgent", "network is unavailable");
        }

    }

    @Override
    public void a(q event) {
        if (event != null) {
            this.a.a(event);
        }
        // Runs even for a null event, which is not stored and passes false.
        this.a(event instanceof bl);
    }

    @Override
    public void b(q event) {
        // Stores the event with no send or store check, unlike a(q).
        this.a.a(event);
    }

    @Override
    public void b() {
        // Nothing is built unless a.b() is positive. An OutOfMemoryError also calls b_3.g(), the
        // same call a(int...) makes when building fails.
        if (this.a.b() > 0) {
            try {
                byte[] data = this.b(this.a(new int[0]));
                if (data != null) {
                    this.b_3.a(data);
                }
            } catch (Throwable e) {
                if (e instanceof OutOfMemoryError) {
                    this.b_3.g();
                }
                if (e != null) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void c() {
        this.a(this.a(new int[0]));
    }

    private void a(boolean clearEventQueue) {
        // Sending takes priority; the message goes to b_3 only when sending is refused and d()
        // reports more than f_3 waiting.
        if (this.b(clearEventQueue)) {
            this.e();
        } else if (this.d()) {
            this.b();
        }

    }

    private void d(int delayMillis) {
        // Passes two values: the delay, and the milliseconds since c_7.o(). a(int...) then stores
        // delay/1000 seconds, so 10000 becomes 10. After saving, k.a() is scheduled to run after
        // delayMillis.
        bn msgToSave = this.a(new int[]{delayMillis, (int)(System.currentTimeMillis() - this.c_7.o())});
        this.a(msgToSave);
        com.umeng.analytics.f.a(new com.umeng.analytics.g() {
            @Override
            public void a() {
                k.this.a();
            }
        }, delayMillis);
    }

    private void a(bn msgToSave) {
        if (msgToSave != null) {
            // The lock is taken before any work and released in finally, so a throw while
            // serializing or encrypting still frees it.
            d fileLock = d.a(this.context);
            fileLock.a();
            try {
                msgToSave.a(fileLock.b());
                byte[] newLogBytes = this.b(msgToSave);
                if (newLogBytes != null) {
                    byte[] encryptedLog;
                    // f() chooses between the two c calls; both get the app key and the serialized
                    // bytes.
                    if (this.f()) {
                        encryptedLog = c.b(this.context, AnalyticsConfig.getAppkey(this.context), newLogBytes).c();
                    } else {
                        encryptedLog = c.a(this.context, AnalyticsConfig.getAppkey(this.context), newLogBytes).c();
                    }

                    com.umeng.analytics.h helper = com.umeng.analytics.h.a(this.context);
                    helper.g();
                    helper.b(encryptedLog);
                }
            } finally {
                fileLock.d();
            }
        }
    }

    /**
     * Returns null in three cases: when the app key is empty, when b_3.f() yields no parsable
     * bytes and a.b() is 0, or when any step throws, which first calls b_3.g(). Delay info is
     * attached only for exactly two params, so the empty array from other callers adds none.
     */
    protected bn a(int... params) {
        bn msg = null;

        try {
            if (TextUtils.isEmpty(AnalyticsConfig.getAppkey(this.context))) {
                br.b("MobclickAgent", "Appkey is missing ,Please check AndroidManifest.xml");
                return null;
            }

            byte[] cached = com.umeng.analytics.h.a(this.context).f();
            msg = null;
            if (cached != null) {
                msg = this.a(cached);
            }

            if (msg != null || this.a.b() != 0) {
                if (msg == null) {
                    msg = new bn();
                }

                this.a.a(msg);
                // A debug-only check: it logs when no entry of msg.z() has p() above 0.
                if (br.a && msg.B()) {
                    boolean hasPageViews = false;

                    for (bl pageview : msg.z()) {
                        if (pageview.p() > 0) {
                            hasPageViews = true;
                        }
                    }

                    if (!hasPageViews) {
                        br.e("MobclickAgent", "missing Activities or PageViews");
                    }
                }

                msg = this.d_2.a(this.context, msg);
                if (params != null && params.length == 2) {
                    aq delayInfo = new aq();
                    delayInfo.a(new bd(params[0] / 1000, params[1]));
                    msg.a(delayInfo);
                }
            }
        } catch (Exception e) {
            br.b("MobclickAgent", "Fail to construct message ...", e);
            com.umeng.analytics.h.a(this.context).g();
            msg = null;
        }

        return msg;
    }

    /**
     * Returns null for null bytes or a failed parse; msg is assigned only after ck finishes, so a
     * partly filled object is discarded.
     */
    private bn a(byte[] memoryCache) {
        bn msg = null;
        if (memoryCache != null) {
            try {
                bn parsed = new bn();
                (new ck()).a(parsed, memoryCache);
                msg = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    /**
     * Returns null for a null message or a failed serialization. The message text is logged only
     * when br.a is set.
     */
    private byte[] b(bn msg) {
        byte[] msgByte = null;
        if (msg != null) {
            try {
                byte[] serialized = (new cq()).a(msg);
                if (br.a) {
                    br.c("MobclickAgent", msg.toString());
                }
                msgByte = serialized;
            } catch (Exception e) {
                br.b("MobclickAgent", "Fail to serialize log ...", e);
            }
        }

        return msgByte;
    }

    private boolean b(boolean isTriggerDelo) {
        if (!bq.l(this.context)) {
            if (br.a) {
                br.c("MobclickAgent", "network is unavailable");
            }

            return false;
        } else {
            // Sends when c_7.f() is true, or when br.a and bq.w both hold; otherwise the policy
            // decides. e.c() re-evaluates the policy on each call.
            return this.c_7.f()?true:(br.a && bq.w(this.context)?true:this.e.c().a(isTriggerDelo));
        }
    }

    private boolean d() {
        return this.a.b() > this.f_3;
    }

    private void e() {
        try {
            // When c_7.f() holds, an am is given to field a first, so it is included in what is
            // sent.
            if (this.c_7.f()) {
                this.a.a(new am(this.c_7.n()));
            }

            // When b_3.h() is true, the task runs without a message; otherwise a message is built,
            // and the method returns early when there is none.
            if (this.b_3.h()) {
                y task = new y(this.context, this.c_7);
                task.a(this);
                if (this.d_2.c()) {
                    task.b(true);
                }

                task.a();
            } else {
                bn msg = this.a(new int[0]);
                if (msg == null) {
                    br.a("MobclickAgent", "No data to report");
                    return;
                }

                y task1 = new y(this.context, this.c_7);
                task1.a(this);
                if (this.d_2.c()) {
                    task1.b(true);
                }

                task1.a(msg);
                task1.a(this.f());
                task1.a();
            }
        } catch (Throwable e) {
            if (e instanceof OutOfMemoryError) {
                this.b_3.g();
            }

            if (e != null) {
                e.printStackTrace();
            }
        }

    }

    private boolean f() {
        boolean isEncrypt = false;
        switch(this.g) {
            case -1:
                isEncrypt = AnalyticsConfig.sEncrypt;
                break;
            case 1:
                isEncrypt = true;
                break;
            default:
                break;
        }

        return isEncrypt;
    }

    private void e(int delay) {
        this.d(delay);
    }

    @Override
    public void a(int sendPolicy, long delaySeconds) {
        // The delay is cast to int, so a value past Integer.MAX_VALUE wraps.
        this.e.a(sendPolicy, (int)delaySeconds);
    }

    @Override
    public void a(int latentPolicy) {
        // Only 0 to 3 are accepted, and other values are ignored. The value goes to d_2 and into
        // inner a's f, where anything above 0 selects the ReportPolicy.a branch.
        if (latentPolicy >= 0 && latentPolicy <= 3) {
            this.d_2.a(latentPolicy);
            this.e.b(latentPolicy);
        }

    }

    @Override
    public void b(int mseconds) {
        // Zero or negative values are ignored; positive ones are capped at 1800000 by inner a.
        if (mseconds > 0) {
            this.e.a(mseconds);
        }

    }

    @Override
    public void c(int res) {
        this.g = res;
    }

    public class a {
        /**
         * 1296000000 ms is 15 days, 1800000 ms is 30 minutes, and 10000 ms is 10 seconds; b() uses
         * the 15-day value as a literal.
         */
        private final long b_3 = 1296000000L;
        private final int c_7 = 1800000;
        private final int d = 10000;
        private ReportPolicy.g e;
        private boolean j = false;
        private int g;
        private int h;
        private int i;
        private int f;

        /**
         * The window is taken from b_3.e() if it is positive, else from
         * AnalyticsConfig.sLatentWindow if that is positive, else 10000. Both sources are capped,
         * so a stored 2400000 becomes 1800000.
         */
        public a() {
            this.f = k.this.b_3.d();
            int latentWindowInCache = k.this.b_3.e();
            if (latentWindowInCache > 0) {
                this.g = this.c(latentWindowInCache);
            } else if (AnalyticsConfig.sLatentWindow > 0) {
                this.g = this.c(AnalyticsConfig.sLatentWindow);
            } else {
                this.g = 10000;
            }

            int[] limits = k.this.b_3.c();
            this.h = limits[0];
            this.i = limits[1];
        }

        /**
         * A policy is kept while it is of the wanted kind and its a() returns true; otherwise it
         * is replaced. After 15 days without a send, a latency policy is created and k.e schedules
         * a delayed save and send with the computed latency.
         */
        protected void a() {
            if (this.f > 0) {
                boolean isLaunchPolicy = this.e instanceof ReportPolicy.a && this.e.a();
                this.e = (isLaunchPolicy?this.e:new ReportPolicy.a(k.this.c_7, k.this.d_2));
            } else {
                boolean isLatencyPolicy = this.e instanceof ReportPolicy.b && this.e.a();
                if (!isLatencyPolicy) {
                    if (this.b()) {
                        String appKey = c.a(k.this.context);
                        int pushLatency = com.umeng.analytics.b.a(this.g, appKey);
                        this.e = new ReportPolicy.b(pushLatency);
                        k.this.e(pushLatency);
                    } else {
                        this.e = this.b(this.h, this.i);
                    }
                }
            }

            this.j = false;
        }

        protected boolean b() {
            // True only when b_3.h() and c_7.f() are both false and more than 15 days have passed
            // since c_7.o().
            return !k.this.b_3.h() && !k.this.c_7.f()?System.currentTimeMillis() - k.this.c_7.o() > 1296000000L:false;
        }

        public ReportPolicy.g c() {
            this.a();
            return this.e;
        }

        private ReportPolicy.g b(int policyType, int triggerCount) {
            // Types 2 and 3 fall to the default, the same as 1. triggerCount is used only for type
            // 6.
            switch(policyType) {
                case 0:
                    return new ReportPolicy.g();
                case 1:
                    return new ReportPolicy.c();
                case 4:
                    return new ReportPolicy.f(k.this.c_7);
                case 5:
                    return new ReportPolicy.h(k.this.context);
                case 6:
                    return new ReportPolicy.d(k.this.c_7, triggerCount);
                default:
                    return new ReportPolicy.c();
            }
        }

        private int c(int latentWindow) {
            // Caps the window at 30 minutes; there is no lower bound, so negative values pass
            // unchanged.
            return latentWindow > 1800000?1800000:latentWindow;
        }

        protected void d() {
            this.j = true;
        }

        public void a(int latentWindow) {
            this.g = this.c(latentWindow);
            this.d();
        }

        public void b(int launchCount) {
            this.f = launchCount;
            this.d();
        }

        public void a(int count, int millisSeconds) {
            this.h = count;
            this.i = millisSeconds;
            this.d();
        }
    }
}
