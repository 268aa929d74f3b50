package app.glue;

import com.dramevel.detectivenotes.MainActivity;

public final class AppCompatInitializer implements d.b_2 {
    public final l_2 activity;

    public AppCompatInitializer(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // d.b_2
    public final void a() {
        l_2 activity = this.activity;
        q_2 fragmentHostCallback = activity.m();
        fragmentHostCallback.b();
        // Runs between b() and e() on the same object returned by m().
        activity.o.b.a("androidx:appcompat");
        fragmentHostCallback.e();
    }
}
