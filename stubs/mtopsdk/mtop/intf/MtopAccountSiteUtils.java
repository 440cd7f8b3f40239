// Stand-in for the gateway SDK's account-site table: the gateway instance a site's requests go through. Every
// site goes through the app's one instance ("INNER"); no site, no instance.
package mtopsdk.mtop.intf;

public class MtopAccountSiteUtils {
    public static String getInstanceId(String site) {
        return site == null || site.isEmpty() ? null : Mtop.DEFAULT_INSTANCE_ID;
    }
}
