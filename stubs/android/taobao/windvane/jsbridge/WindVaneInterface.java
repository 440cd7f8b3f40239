// Stand-in for the WindVane web container's marker of plugin methods a page may call.
package android.taobao.windvane.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WindVaneInterface {
}
