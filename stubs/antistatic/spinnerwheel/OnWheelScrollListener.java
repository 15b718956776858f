// Stand-in for the spinner-wheel library's scrolling listener, antistatic.spinnerwheel.OnWheelScrollListener:
// onScrollingStarted when the wheel starts scrolling, onScrollingFinished when it has settled.
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
