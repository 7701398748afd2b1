// Stand-in for the Google Mobile Ads ad listener (its ad servers can't be reached here): the callbacks a stand-in
// ad calls. a() opened, a(int) failed to load, b() loaded, c() closed, d() left the app, e() clicked, f() impression.
package com.google.android.gms.ads;

public class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}
