// Stand-in for the spinner-wheel library's scrolling listener, called by the obfuscated name
// antistatic.spinnerwheel.i: a() when the wheel starts scrolling, b() when it has settled.
package antistatic.spinnerwheel;

public interface i {
    void a(a_2 wheel);

    void b(a_2 wheel);
}
