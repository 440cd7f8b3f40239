// Stand-in for the login SDK's pattern-lock listener: told when a drag starts and which cells it selected when it ends.
package com.ali.user.mobile.lock;

import java.util.List;

public interface LockStatusListener {
    void startMove();

    void finishMove(List<Cell> selectedCells);
}
