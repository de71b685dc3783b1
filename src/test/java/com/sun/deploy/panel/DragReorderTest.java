/*
 * Drives real mouse drags with a Robot over the General panel's two JVM tables and over a
 * standalone order list. Each drag is checked for the model order, the selection and the order
 * stored for the task. Before each test a fresh folder of three JVMs is laid out, and the tests
 * expect them first as 21.0.1 17.0.2 11.0.1.
 */
package com.sun.deploy.panel;

import static org.junit.Assert.assertEquals;

import apple.util.JVMFolder;
import apple.util.JavaVMInfo;
import apple.util.NativeJavaVMSupport;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drags with the mouse, so it needs a display (Xvfb's is enough). */
public class DragReorderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * One frame per test instance, disposed in tearDown so no window outlives its test.
     */
    final JFrame frame = new JFrame();
    AppleSettingsController controller;
    Robot robot;

    @Before
    public void setUp() throws Exception {
        JVMFolder.make(tmp.getRoot(), new String[] { "11.0.1", "21.0.1", "17.0.2" });
        // The Robot pauses 20 ms after each event it generates, which spaces out the steps of a
        // drag.
        robot = new Robot();
        robot.setAutoDelay(20);
    }

    @After
    public void tearDown() {
        frame.dispose();
    }

    /**
     * Shows the component on the event thread, then waits for the queue to drain and 300 ms more,
     * so screen locations are settled before a drag reads them.
     */
    void show(final JComponent c) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.getContentPane().add(c);
                frame.pack();
                frame.setVisible(true);
            }
        });
        robot.waitForIdle();
        robot.delay(300);
    }

    /**
     * Presses 10 pixels in from the left edge at the vertical middle of the source cell and
     * releases at the same spot of the target cell, moving in 20 equal steps. For example, from
     * (100,50) to (100,90) the fourth step lands at (100,58).
     */
    void drag(JComponent from, Rectangle fromCell, JComponent to, Rectangle toCell) throws Exception {
        Point a = from.getLocationOnScreen(), b = to.getLocationOnScreen();
        a.translate(fromCell.x + 10, fromCell.y + fromCell.height / 2);
        b.translate(toCell.x + 10, toCell.y + toCell.height / 2);
        robot.mouseMove(a.x, a.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++) {
            robot.mouseMove(a.x + (b.x - a.x) * i / 20, a.y + (b.y - a.y) * i / 20);
        }
        robot.delay(200);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        robot.delay(300);
        // An empty task run with invokeAndWait returns only once every event queued before it, the
        // drop included, has been handled.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    /**
     * Reads the order back through a new model for the task rather than the controller's model.
     */
    static String storedVersions(String task) {
        return JVMListTest.versions(new AppleJVMOrderListModel(task));
    }

    @Test
    public void dropMovesTheRowAndSavesTheOrder() throws Exception {
        AppleGeneralPanel panel = new AppleGeneralPanel();
        controller = panel.controller;
        show(panel);
        AppleJVMOrderTable table = controller.appletJVMList;
        // Uses column 1, since column 0 holds the enabled Boolean. Row 0 (21.0.1) is removed and
        // reinserted at index 2, giving 17.0.2 11.0.1 21.0.1, with row 2 selected.
        drag(table, table.getCellRect(0, 1, true), table, table.getCellRect(2, 1, true));
        assertEquals("17.0.2 11.0.1 21.0.1", JVMListTest.versions(controller.appletModel));
        assertEquals(2, table.getSelectedRow());
        assertEquals("17.0.2 11.0.1 21.0.1", storedVersions(NativeJavaVMSupport.APPLET_TASK));
    }

    @Test
    public void aRowDraggedOntoTheOtherListIsRefused() throws Exception {
        AppleGeneralPanel panel = new AppleGeneralPanel();
        controller = panel.controller;
        show(panel);
        // The drop on the applications table must be refused, so both models and the stored
        // application order keep their initial order.
        drag(controller.appletJVMList, controller.appletJVMList.getCellRect(0, 1, true),
             controller.appJVMList, controller.appJVMList.getCellRect(2, 1, true));
        assertEquals("21.0.1 17.0.2 11.0.1", JVMListTest.versions(controller.appletModel));
        assertEquals("21.0.1 17.0.2 11.0.1", JVMListTest.versions(controller.appModel));
        assertEquals("21.0.1 17.0.2 11.0.1", storedVersions(NativeJavaVMSupport.APPLICATION_TASK));
    }

    /** The name and, as the last thing painted, the 32/64-bit text or the user data's ellipsis. */
    static String rendered(AppleJVMOrderList list, int index, boolean checked) {
        AppleJVMOrderList.CheckBoxListCellRenderer r = (AppleJVMOrderList.CheckBoxListCellRenderer)
                list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
        assertEquals(checked, r.checkbox.isSelected());
        String name = r.defaultComp.getText();
        // The text checked below is the one left after painting, so the renderer is laid out and
        // painted off screen first.
        r.setSize(300, 20);
        r.doLayout();
        r.paint(new BufferedImage(300, 20, BufferedImage.TYPE_INT_RGB).getGraphics());
        // Keeps what follows the name's first space, the version, and appends the painted text, as
        // in "17.0.2 32-bit".
        return name.substring(name.indexOf(' ') + 1) + " " + r.defaultComp.getText();
    }

    @Test
    public void orderListRendersAJVMAndSavesItsDrop() throws Exception {
        // An anonymous class gives this list a flavor class of its own.
        AppleJVMOrderList list = new AppleJVMOrderList(new Object() { }.getClass());
        AppleJVMOrderListModel model = new AppleJVMOrderListModel(NativeJavaVMSupport.APPLET_TASK);
        list.setModel(model);
        ((JavaVMInfo) model.get(2)).setEnabled(false);
        assertEquals("17.0.2 32-bit", rendered(list, 1, true));
        assertEquals("11.0.1 \u2026", rendered(list, 2, false));

        JPanel holder = new JPanel();
        holder.add(list);
        show(holder);
        // Row 0 dropped on row 1 moves 21.0.1 to index 1, and the list's drop selects it.
        drag(list, list.getCellBounds(0, 0), list, list.getCellBounds(1, 1));
        assertEquals("17.0.2 21.0.1 11.0.1", JVMListTest.versions(model));
        assertEquals(1, list.getSelectedIndex());
        assertEquals("17.0.2 21.0.1 11.0.1", storedVersions(NativeJavaVMSupport.APPLET_TASK));
    }
}
