/*
 * Lists the trusted-site records held by the MacOSXTrustedSitesList singleton in a sortable,
 * read-only table, with segmented inspect and remove buttons below it and a button that opens
 * Keychain Access by bundle id. TrustedSitesController owns the table, its model, both actions and
 * the sort state, and the panel's static builders only lay them out. The model keeps no rows of
 * its own: each fireTableDataChanged re-fetches the whole record list already sorted. That refresh
 * is triggered by the singleton's change callback, header clicks, removals, and the close of an
 * inspection sheet. Selection changes enable or disable the actions, and a double click runs
 * inspect.
 */
package com.sun.deploy.panel;

import com.sun.deploy.resources.ResourceManager;
import com.sun.deploy.security.MacOSXTrustedSiteRecord;
import com.sun.deploy.security.MacOSXTrustedSitesList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AppleSecurityPanel extends JPanel {

    public AppleSecurityPanel(Frame parentFrame) {
        setLayout(new BorderLayout());
        // Margins of 8 px top, 14 px at the sides and 5 px bottom; the trusted-sites block fills
        // the centre.
        setBorder(BorderFactory.createEmptyBorder(8, 14, 5, 14));

        Component trustedSitesList = createTrustedSitesList(parentFrame);
        add(trustedSitesList, BorderLayout.CENTER);
    }
    

    private static Component createTrustedSitesList(Frame parentFrame) {
        JPanel listAndButtons = new JPanel(new BorderLayout());
        listAndButtons.add(createTrustedSitesLabel(), BorderLayout.NORTH);
        // One controller is shared by the table and the buttons, so the actions always act on this
        // table and model.
        TrustedSitesController controller = new TrustedSitesController();
        listAndButtons.add(createTrustedSitesTable(controller), BorderLayout.CENTER);
        listAndButtons.add(createTrustedSitesButtons(controller, parentFrame), BorderLayout.SOUTH);
        return listAndButtons;
    }


    static class TrustedSitesController {
        /**
         * Field initializers run in declaration order, so the model, which registers itself with
         * the same singleton, exists before the table is built on it.
         */
        final MacOSXTrustedSitesList trustedSitesList = MacOSXTrustedSitesList.getInstance();

        final TrustedSitesModel model = new TrustedSitesModel();

        final JTable table = new JTable(model);
        

        final AbstractAction inspectAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // With no selection the row is -1, get returns null, and nothing happens.
                    // After the inspection sheet finishes, doAfter refreshes the model so edits
                    // made in the sheet show up.
                    int row = table.getSelectedRow();
                    MacOSXTrustedSiteRecord r = model.get(row);
                    if(r==null) {
                        return;
                    }
                    AbstractAction doAfter = new AbstractAction() {
                            public void actionPerformed(ActionEvent e) {
                                model.trustedSitesChanged();
                            }};
                    r.showInspectionSheetAnchoredTo(table, doAfter);
                }
            };

        final AbstractAction removeAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // removeRow refreshes the record list before the count is read. The row that
                    // slid into the freed slot is then selected, or the new last row if the last
                    // one was removed; for example, removing row 4 of 5 leaves 4 rows, so 4 <= 4
                    // and row 3 is selected.
                    int row = table.getSelectedRow();
                    model.removeRow(row);
                    if(model.getRowCount()<=row) {
                        row--;
                    }
                    table.getSelectionModel().setSelectionInterval(row,row);
                    table.scrollRectToVisible(table.getCellRect(row, 0, true));
                }
            };


        /**
         * sortColumn is a model column index and starts at 3, the date added. sortAcending starts
         * false, and SORTER negates the date comparison, so later dates come first.
         */
        int sortColumn = 3;
        boolean sortAcending = false;


        final Comparator SORTER = new Comparator() {
                public int compare(Object o1, Object o2) {
                    // The typed overload picks the field to compare and this outer method applies
                    // the direction.
                    int result = compare((MacOSXTrustedSiteRecord)o1, (MacOSXTrustedSiteRecord)o2);
                    return sortAcending ? result : -result; }
                int compare(MacOSXTrustedSiteRecord a1, MacOSXTrustedSiteRecord a2) {
                    switch(sortColumn) {
                    case 1:
                        return compareIgnoringCase(a1.getSite(), a2.getSite());
                    case 2:
                        return compareIgnoringCase(a1.getSigner(), a2.getSigner());
                    case 3:
                        return a1.getDateAdded().compareTo(a2.getDateAdded());
                    // Column 0 holds icons, so all rows compare equal on it and keep the order the
                    // list returns.
                    case 0: default:
                        return 0; }}
                int compareIgnoringCase(String s1, String s2) {
                    // Null site or signer is treated as "", so such records come first in
                    // ascending order.
                    if(s1==null)     s1="";
                    if(s2==null)     s2="";
                    return s1.compareToIgnoreCase(s2); }};
                
            

        /**
         * Raw snapshot of the sorted records; it is null until the first refresh, which this
         * constructor triggers through refreshTableSort.
         */
        List list;


        public TrustedSitesController() {
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            TableColumn col = table.getColumnModel().getColumn(0);
            // Column 0 is limited to 20 px. Its renderer blanks the text and shows the icon
            // returned by getValueAt.
            col.setMaxWidth(20);
            col.setCellRenderer(new DefaultTableCellRenderer() {
                    public Component getTableCellRendererComponent(JTable table, Object value, 
                                                                   boolean isSelected, boolean hasFocus, 
                                                                   int row, int column) {
                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                        setText("");
                        if(value instanceof Icon) {
                            setIcon((Icon)value); }
                        return this; }});
            // Both actions start disabled, because nothing is selected yet.
            removeAction.setEnabled(false);
            inspectAction.setEnabled(false);
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        int row = table.getSelectedRow();
                        // Remove needs only a selected row. Inspect also needs the record to have
                        // a signer.
                        boolean enable = row>=0;
                        removeAction.setEnabled(enable);
                        if(!enable) {
                            inspectAction.setEnabled(false);
                            return; }
                        MacOSXTrustedSiteRecord r = model.get(row);
                        if(r==null) {
                            return; }
                        inspectAction.setEnabled(r.getSigner()!=null); }});
            table.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        // Only an exact double click triggers inspect; single and triple clicks
                        // are ignored.
                        if(e.getClickCount()!=2) {
                            return; }  
                        inspectAction.actionPerformed(null); }});
            table.getTableHeader().addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        TableColumnModel columnModel = table.getTableHeader().getColumnModel();
                        int column = columnModel.getColumn(columnModel.getColumnIndexAtX(e.getX())).getModelIndex();
                        // Clicking the current column flips the direction, and clicking column 0
                        // is ignored. When switching columns, the direction flips on leaving
                        // column 3 and again on entering it, so dates use the inverse convention
                        // of the text columns. Trace: from date descending (false), clicking Site
                        // gives true, so sites sort ascending. Clicking Date again gives false,
                        // back to descending. Moving between Site and Signer keeps the current
                        // direction.
                        if(sortColumn==column) {
                            sortAcending = !sortAcending; }
                        else if(column==0) {
                            return; }
                        else {
                            if(sortColumn==3) {
                                sortAcending = !sortAcending; }
                            sortColumn = column;
                            if(sortColumn==3) {
                                sortAcending = !sortAcending; }}
                        TrustedSitesController.this.refreshTableSort();
                    }});
            refreshTableSort();
        }


        void refreshTableSort() {
            JTableHeader h = table.getTableHeader();
            // These header client properties are read by the look and feel to mark the sorted
            // column and its arrow; the model refresh then re-sorts the rows.
            h.putClientProperty("JTableHeader.selectedColumn", sortColumn);
            h.putClientProperty("JTableHeader.sortDirection", sortAcending ? "ascending" : "descending");
            model.fireTableDataChanged();
        }


        /**
         * Although it extends DefaultTableModel, it ignores the inherited data vector: row count
         * and values come from the controller's list, and removeRow deletes from the shared
         * trusted-sites list.
         */
        class TrustedSitesModel extends DefaultTableModel implements MacOSXTrustedSitesList.TrustedSitesChangeListener {
            public TrustedSitesModel() {
                MacOSXTrustedSitesList.getInstance().addChangeListener(this);
            }

            public boolean isCellEditable(int row, int col) {
                return false;
            }

            /**
             * Localized through ResourceManager; the icon column 0 gets an empty title.
             */
            final String SITE = getMessage("control.panel.security.trustedsites.site");
            final String SIGNER = getMessage("control.panel.security.trustedsites.signer");
            final String DATE = getMessage("control.panel.security.trustedsites.date_added");

            public String getColumnName(int col) {
                switch(col) {
                case 1:
                    return SITE;
                case 2:
                    return SIGNER;
                case 3:
                    return DATE;
                case 0: default:
                    return ""; }}

            public int getColumnCount() { 
                return 4; 
            }

            public int getRowCount() {
                if(list==null) {
                    // Before the first refresh the table shows zero rows.
                    return 0; }
                return list.size(); 
            }

            final DateFormat format = DateFormat.getDateTimeInstance();

            public Object getValueAt(int row, int column) {
                if(list==null) {
                    return ""; }
                MacOSXTrustedSiteRecord r = get(row);
                if(r==null) {
                    return ""; }
                if(column==0) {
                    return getEvaluationIcon(r); }
                if(column==1) {
                    return getSiteName(r); }
                if(column==2) {
                    return r.getSigner(); }
                // Any column past 2 is the date added, formatted as a date-time in the default
                // locale.
                return format.format(r.getDateAdded().getTime()); 
            }

            
            String getSiteName(MacOSXTrustedSiteRecord r) {
                String host = r.getSite();
                String prefix = r.getProtocol();
                if(prefix==null) {
                    return host; }
                // The protocol and "://" are prepended when known; with a null protocol only the
                // host is shown.
                return prefix+"://"+host;
            }


            final Icon red = new ImageIcon(Toolkit.getDefaultToolkit().getImage("NSImage://NSStatusAway"));
            final Icon yellow = new ImageIcon(Toolkit.getDefaultToolkit().getImage("NSImage://NSStatusIdle"));
            final Icon green = new ImageIcon(Toolkit.getDefaultToolkit().getImage("NSImage://NSStatusAvailable"));

            Icon getEvaluationIcon(MacOSXTrustedSiteRecord webSiteRecord) {
                Integer evaluation = webSiteRecord.getEvaluation();
                // A missing evaluation shows red. Values 40 show red, 20 and 50 show green, and
                // any other value shows yellow.
                if(evaluation==null) {
                    return red; }
                switch(evaluation.intValue()) {
                case 40:
                    return red;
                case 20:
                case 50:
                    return green;
                default:
                    return yellow; }}

            
            public void removeRow(int row) {
                // Negative rows and null records are ignored. Otherwise the record is removed from
                // the shared list and the snapshot is rebuilt.
                if(row<0) {
                    return; }
                MacOSXTrustedSiteRecord r = get(row);
                if(r==null) {
                    return; }                
                trustedSitesList.removeTrustedSiteRecord(r);
                fireTableDataChanged();
            }

            
            public MacOSXTrustedSiteRecord get(int row) {
                if(row<0) {
                    return null; }
                // Negative rows return null. Non-negative rows require a non-null list and an
                // in-range index, or list.get throws.
                return (MacOSXTrustedSiteRecord)list.get(row); }

            
            public void fireTableDataChanged() {
                // Every refresh, sort changes included, rebuilds the snapshot with SORTER and
                // calls invalidate on each non-null record before table listeners repaint.
                list = trustedSitesList.getAllTrustedSiteRecords(SORTER);
                for(int i=0, N=list.size();i<N;i++) {
                    MacOSXTrustedSiteRecord trustedSiteRecord = get(i);
                    if(trustedSiteRecord==null) {
                        continue; }
                    trustedSiteRecord.invalidate(); }
                super.fireTableDataChanged(); 
            }

            
            public void trustedSitesChanged() {
                // Callback from the singleton list: any change there re-fetches and re-sorts the
                // rows.
                fireTableDataChanged();
            }
        }
    }
    
            

    private static Component createTrustedSitesLabel() {
        JPanel labelHolder = new JPanel(new BorderLayout());
        // The label sits at the west edge with 7 px of space below it.
        labelHolder.setBorder(BorderFactory.createEmptyBorder(0, 0, 7, 0));
        String msg = getMessage("control.panel.security.trustedsites.label");
        JSmartTextArea text = new JSmartTextArea(msg);
        labelHolder.add(text, BorderLayout.WEST);
        return labelHolder;
    }
    

    private static Component createTrustedSitesTable(TrustedSitesController controller) {
        controller.table.setIntercellSpacing(new Dimension(0, 1));
        // The font is one point smaller than the table default. A 1x1 preferred viewport lets the
        // surrounding layout, not the row count, decide the table's size.
        controller.table.setFont(controller.table.getFont().deriveFont(controller.table.getFont().getSize2D()-1.0f));
        controller.table.setPreferredScrollableViewportSize(new Dimension(1, 1));
        controller.table.setRowHeight(19);
        JScrollPane scroller = new JScrollPane(controller.table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The vertical scrollbar is always shown, so the corner beside the header is filled with a
        // panel that paints the header cell border, one pixel wider than the panel.
        scroller.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new JPanel() {
                final Border border = UIManager.getBorder("TableHeader.cellBorder");
                protected void paintComponent(Graphics g) {
                    border.paintBorder(this, g, 0, 0, getWidth()+1, getHeight()); }});
        return scroller;
    }
    

    /**
     * The inspect and remove pair goes at the west edge and the keychain button at the east edge
     * of the same row.
     */
    private static Component createTrustedSitesButtons(final TrustedSitesController controller, final Frame parentFrame) {
        JPanel outerHolder = new JPanel(new BorderLayout());
        JPanel buttonHolder = new JPanel(new BorderLayout());

        buttonHolder.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
        buttonHolder.add(createTrustedSitesButtonsAddRemove(controller, parentFrame), BorderLayout.NORTH);
        outerHolder.add(buttonHolder, BorderLayout.WEST);
        
        outerHolder.add(createOpenKeychainButton(), BorderLayout.EAST);
        return outerHolder;
    }


    private static Component createOpenKeychainButton() {
        JPanel localButtonHolder = new JPanel(new BorderLayout());
        localButtonHolder.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        JButton button = new JButton(getMessage("security.certificates.button.text"));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Launches the application by bundle identifier through the platform's open
                    // command. A failure to start it is only printed to standard error.
                    Runtime.getRuntime().exec(new String[] {"/usr/bin/open", "-b", "com.apple.keychainaccess"});
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        });
        button.putClientProperty("JComponent.sizeVariant", "small");

        localButtonHolder.add(button, BorderLayout.SOUTH);
        return localButtonHolder;
    }


    private static Component createTrustedSitesHelpButton() {
        JPanel localButtonHolder = new JPanel(new BorderLayout());
        localButtonHolder.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
        JButton helpButton = new JButton(new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                }});
        helpButton.putClientProperty("JButton.buttonType", "help");
        localButtonHolder.add(helpButton, BorderLayout.SOUTH);
        helpButton.setFocusable(false);
        return localButtonHolder;
    }


    private static Component createTrustedSitesButtonsAddRemove(final TrustedSitesController controller, final Frame parentFrame) {
        // Holds the inspect and remove buttons as one segmented control, marked first and last
        // through client properties.
        JPanel buttonHolder = new JPanel(new BorderLayout()) {
                protected void paintComponent(Graphics g) {
                    g.setColor(Color.gray);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    super.paintComponent(g); }};
        buttonHolder.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 0));

        Insets margin = new Insets(0, 2, 0, 3);

        Toolkit kit = Toolkit.getDefaultToolkit();
        {
            JButton inspectButton = new JButton(controller.inspectAction);
            inspectButton.setToolTipText(getMessage("control.panel.security.trustedsites.inspectButton"));
            inspectButton.setIcon(new ImageIcon(kit.getImage("NSImage://NSTransferShowInfo")));
            inspectButton.putClientProperty("JButton.buttonType", "segmentedGradient");
            inspectButton.putClientProperty("JButton.segmentPosition", "first");
            inspectButton.setMargin(margin);
            buttonHolder.add(inspectButton, BorderLayout.WEST);
        }

        {
            JButton removeButton = new JButton(controller.removeAction);
            removeButton.setToolTipText(getMessage("control.panel.security.trustedsites.removeButton"));
            removeButton.setIcon(new ImageIcon(kit.getImage("NSImage://NSRemoveTemplate")));
            removeButton.putClientProperty("JButton.buttonType", "segmentedGradient");
            removeButton.putClientProperty("JButton.segmentPosition", "last");
            removeButton.setMargin(margin);
            buttonHolder.add(removeButton, BorderLayout.CENTER);
            // Component 0 is the inspect button added first. Both buttons are given the wider of
            // the two preferred widths.
            resizeButtons(new JButton[] { (JButton) buttonHolder.getComponent(0), removeButton});
        }
        return buttonHolder;
    }

        
    /**
     * Two passes: the first finds the widest preferred width, and the second applies it while
     * keeping each button's own height. For example, widths 40 and 52 both become 52. An empty
     * array changes nothing.
     */
    public static void resizeButtons(JButton[] buttons) {
        int max = 0;
        int count = buttons.length;
        for (int i = 0; i < count; i++) {
            if (buttons[i].getPreferredSize().width > max) {
                max = buttons[i].getPreferredSize().width;
            }
        }
        for(int i = 0; i < count; i++) {
            Dimension d = buttons[i].getPreferredSize();
            d.width = max;
            buttons[i].setPreferredSize(d); }}


    /**
     * All user-visible strings come from ResourceManager by key.
     */
    private static String getMessage(String key) {
        return ResourceManager.getMessage(key);
    }
}
