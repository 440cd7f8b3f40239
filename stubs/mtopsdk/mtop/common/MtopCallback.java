// Stand-in for mtop's MtopCallback: the listener kinds a request reports to.
package mtopsdk.mtop.common;

public interface MtopCallback {
    /** Told once a request has its response. */
    interface MtopFinishListener extends MtopListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
