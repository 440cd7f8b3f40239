// Stand-in for the monitoring SDK's default link-log service: it logs nothing anywhere.
package com.alibaba.android.umbrella.export;

import com.alibaba.android.umbrella.link.UMLinkLogInterface;

public class DefaultUMLinkLog implements UMLinkLogInterface {
}
