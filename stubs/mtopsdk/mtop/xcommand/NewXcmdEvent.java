// Stand-in for the gateway SDK's pushed command event (mtopsdk.mtop.xcommand.NewXcmdEvent): the command's text.
package mtopsdk.mtop.xcommand;

public class NewXcmdEvent {
    private final String value;

    public NewXcmdEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
