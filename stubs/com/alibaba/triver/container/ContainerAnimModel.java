// Stand-in for the mini-app kit's container animation model: the enter and exit animations a container is started with.
package com.alibaba.triver.container;

import java.io.Serializable;

public class ContainerAnimModel implements Serializable {
    public int frontEnterAnim;
    public int backgroundEnterAnim;
    public int frontExitAnim;
    public int backgroundExitAnim;
}
