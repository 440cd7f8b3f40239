// Stand-in for the gateway SDK's pushed command listener (mtopsdk.mtop.xcommand.NewXcmdListener).
package mtopsdk.mtop.xcommand;

public interface NewXcmdListener {
    void onEvent(NewXcmdEvent event);
}
