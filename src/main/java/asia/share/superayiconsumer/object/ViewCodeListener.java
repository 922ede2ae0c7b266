/*
 * Forwards a new view code synchronously to the given callback's updateUI.
 */
package asia.share.superayiconsumer.object;

public class ViewCodeListener {
    public interface UpdateUICallBack {
        public void updateUI(int viewCode);
    }

    public void updateViewCode(UpdateUICallBack callBack, int newViewCode) {
        callBack.updateUI(newViewCode);
    }
}
