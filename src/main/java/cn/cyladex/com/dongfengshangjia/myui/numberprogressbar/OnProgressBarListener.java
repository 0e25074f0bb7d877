package cn.cyladex.com.dongfengshangjia.myui.numberprogressbar;

/**
 * Callback definition for communicating progress changes in the NumberProgressBar.
 **/
public interface OnProgressBarListener {
    /**
     * Notification that the progress level has changed.
     *
     * @param current The current progress level.
     * @param max     The maximum value that this NumberProgressBar can reach
     */
    void onProgressChange(int current, int max);
}
