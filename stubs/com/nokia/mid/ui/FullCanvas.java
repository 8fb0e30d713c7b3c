/* Stand-in for the Nokia UI API (no registry serves it): a full-screen Canvas, written from its callers. */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, this one has no soft-key constants and does not refuse commands.
 */
public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
