package shag.dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import shag.App;
import shag.LayoutConstants;

/**
* Class for modal dialogs.
* 
* This dialog class provides a wrapper for creating modal dialogs and will
* quickly establish a simple greybox dialog of either and OK/Cancel profile, an
* Close-only profile or a list of Commanded actions, plus a cancel.
*/
public class ModalDialog extends JDialog implements WindowListener,
        LayoutConstants
{
    
    /**
     * Close and Cancel share -1, so the caller cannot tell which one dismissed the dialog.
     */
    public static final int CLOSE_OPTION = -1;
    public static final int CANCEL_OPTION = -1;
    public static final int OK_OPTION = 0;

    // Message type values.
    public static final int INFORMATION_MESSAGE = 1;
    /**
     * These values match JOptionPane's message types. PLAIN_MESSAGE has no icon in getIconForType.
     */
    public static final int QUESTION_MESSAGE = 3;
    public static final int WARNING_MESSAGE = 2;
    public static final int ERROR_MESSAGE = 0;
    public static final int PLAIN_MESSAGE = -1;
 
    // Option values.    
    public static final int DEFAULT_OPTION = -1;
    
    public static final int OK_CANCEL_OPTION = 2;
    public static final int YES_NO_OPTION = 2;
    public static final int YES_OPTION = 0;

    /**
     * Used in pixels both as the BorderLayout gap and as the empty border around the content.
     */
    private static final int DIALOG_BORDER = 10;


    /** getTopDialog() -Gets the top ModalDialog in the stack.
    *   @return         The top ModalDialog.
    */
    public static ModalDialog getTopDialog() {
        // Returns null rather than throwing when no dialog is open.
        return _DialogStack.isEmpty() ? null : _DialogStack.peek();
    }

    /** showPlainDialog() -Creates a JDialog with Close button only and makes it visible.
    *
    *    @param title The dialog title.
    *  @param content   Component containing its content.
    */
    public static void showPlainDialog(String title, JComponent content) 
    {
        showDialog(title, content, PLAIN_MESSAGE);        
    }

    /** Creates a ModalDialog with OK/Cancel, shows it and returns user selection.
    *
    *   @param   title   The dialog title.
    *   @param   content Component containing its content.
    *   @return          Dialog selected OK ('true') or'false' if canceled.
    */
    public static boolean showOKDialog(String title, JComponent content) 
    {
        ModalDialog md = createInternal(title);
        md.initializeOKCancelLayout();
        
        // Only the OK action reports 0. Cancel, the window close button and Escape leave -1, so
        // all of them give false.
        return (md.showDialog(content) == OK_OPTION);
    }

    public static ModalDialog createOKDialog(String title)
    {
        ModalDialog md = createInternal(title);
        md.initializeOKCancelLayout();
        return md;
    }

    /** This method will show the custom dialog corresponding to
    *   the input dialog spec passed. 
    *
    *   @param spec A valid modal dialog specification.
    *   @return index of action executed.
    */
    public static int showCustomDialog(ModalDialogSpec spec)
    {
        // Cancel is included, so Cancel returns -1 and each command returns its index in the
        // spec's command array.
        ModalDialog md = createCustomDialog(spec.getDialogTitle(), spec.getDialogCommands());
        return md.showDialog(spec.getDialogComponent());
    }

    /** This method creates a custom modal dialog with custom actions, as
    *   defined via the actionCommands list. The dialog will include (by default), a 
    *   Cancel action, and will have a default action of the first provided Action Command.
    *
    *   @param actionCommands A valid list of ActionCommand objects.
    *   @param title The title for the dialog.
    *   @return The custom modal dialog spawned for the action commands.
    */
    public static ModalDialog createCustomDialog(String title, ActionCommand[] actionCommands)
    {
        return createCustomDialog(title, actionCommands, true);
    }

    /** This method creates a custom modal dialog with custom actions, as
    *   defined via the actionCommands list. 
    *
    *   @param actionCommands A valid list of ActionCommand objects.
    *   @param title The title for the dialog.
    *   @param includeCancel Cancel option to the custom dialog.
    *   @return The custom modal dialog spawned for the action commands.
    */
    public static ModalDialog createCustomDialog(String title, ActionCommand [] actionCommands,
        boolean includeCancel)
    {
        ModalDialog md = createInternal(title);
        md.initializeCustomLayout(actionCommands, includeCancel);

        return md;
    }

    /** This method creates a custom modal dialog with custom actions, as
    *   defined via the actionCommands list. 
    *
    *   @param actionCommands An array of action commands.
    *   @param title The title for the dialog.
    *   @return The custom modal dialog spawned for the action commands.
    */
    public static ModalDialog createCustomDialog(String title, String[] actionCommands)
    {
        return createCustomDialog(title, actionCommands, true);
    }

    /** This method creates a custom modal dialog with custom actions, as
    *   defined via the actionCommands list. 
    *
    *   @param actionCommands An array of action commands.
    *   @param title The title for the dialog.
    *   @param includeCancel - add Cancel option as extra to the custom dialog.
    *   @return The custom modal dialog spawned for the action commands.
    */
    public static ModalDialog createCustomDialog(String title, String [] actionCommands, boolean includeCancel)
    {
        ModalDialog md = createInternal(title);

        // Blank commands do nothing when pressed. The caller learns which button was chosen only
        // from the returned index.
        BlankExecution[] execs = new BlankExecution[actionCommands.length];

        for (int i = 0; i < actionCommands.length; i++) {
            // BlankExecution is an inner class, so it needs the dialog instance to be created.
            execs[i] = md.new BlankExecution(actionCommands[i]);
        }

        md.initializeCustomLayout(execs, includeCancel);

        return md;
    }

    /** This method shows a custom modal dialog with custom actions, as
    *   defined via the actionCommands list. The dialog will include (by default), a 
    *   Cancel action, and will have a default action of the first provided Action Command.
    *
    *    @param title       The dialog title.
    *   @param comp         Component to add as the content for this dialog.
    *   @param actionCommands The action command names, which will be used to create the ActionCommand objects.
    *   @return index of action executed.
    */
    public static int showCustomDialog(String title, JComponent comp, String [] actionCommands)
    {
        return showCustomDialog(title, comp, actionCommands, true);
    }

    /** This method shows a custom modal dialog with custom actions, as
    *   defined via the actionCommands list. 
    *
    *    @param title       The dialog title.
    *   @param comp     Component to add as the content for this dialog.
    *   @param actionCommands The action command names, which will be used to create the ActionCommand objects.
    *   @param includeCancel - add cancel action or not to the actions list.
    *   @return index of action executed.
    */
    private static int showCustomDialog(String title, JComponent comp, String [] actionCommands,
        boolean includeCancel)
    {
        ModalDialog md = createInternal(title);

        BlankExecution[] execs = new BlankExecution[actionCommands.length];

        for (int i = 0; i < actionCommands.length; i++) {
            execs[i] = md.new BlankExecution(actionCommands[i]);
        }

        md.initializeCustomLayout(execs, includeCancel);

        return md.showDialog(comp);
    }

    /** showPlainDialog() -Displays plain dialog.
    *
    *    @param title       The dialog title.
    *   @param message  message to show in label.
    */
    public static void showPlainDialog(String title, String message)
    {
        showDialog(title, getFormattedLabel(message), PLAIN_MESSAGE);
    }

    /** Displays close dialog with default title.
    *
    *    @param message message to show in label in dialog.
    */
    public static void showPlainDialog(String message)
    {
        showPlainDialog("", message);
    }

    /** showWarningDialog() -Display close dialog with Warning Icon
    *
    *    @param title The dialog title.
    *  @param content   Component containing its content.
    */
    public static void showWarningDialog(String title, JComponent content) 
    {
        showDialog(title, content, WARNING_MESSAGE);        
    }

    /** showWarningDialog() -Display close dialog with Warning Icon
    *
    *    @param title The dialog title.
    *   @param message  message to show in label.
    */
    public static void showWarningDialog(String title, String message)
    {
        showWarningDialog(title, getFormattedLabel(message));
    }

    /** Displays warning dialog with default title.
    *
    *    @param message message to show in label in dialog.
    */
    public static void showWarningDialog(String message)
    {
        showWarningDialog("", message);
    }

    /** showErrorDialog() -Display close dialog with Error Icon
    *
    *    @param title The dialog title.
    *  @param content   Component containing its content.
    */
    public static void showErrorDialog(String title, JComponent content) 
    {
        showDialog(title, content, ERROR_MESSAGE);        
    }

    /** Displays error dialog with Error Icon,
    *    user can only click on Close button.
    *
    *    @param title The dialog title.
    *   @param message  message to show in label.
    */
    public static void showErrorDialog(String title, String message)
    {
        showErrorDialog(title, getFormattedLabel(message));
    }

    /** Display error dialog with default title.
    *
    *    @param message message to show in label in dialog.
    */
    public static void showErrorDialog(String message)
    {
        showErrorDialog("", message);
    }

    /** Displays information dialog with information Icon,
    *    user can only click on Close button.
    *
    *    @param title The dialog title.
    *  @param content   Component containing its content.
    */
    public static void showInformationDialog(String title, JComponent content) 
    {
        showDialog(title, content, INFORMATION_MESSAGE);        
    }

    /** Displays information dialog with information Icon,
    *    user can only click on Close button.
    *
    *    @param title The dialog title.
    *   @param message  message to show in label.
    */
    public static void showInformationDialog(String title, String message)
    {
        showInformationDialog(title, getFormattedLabel(message));
    }
    
    /** Display information dialog with information Icon and default title.
    *
    *    @param message message to show in label in dialog.
    */
    public static void showInformationDialog(String message)
    {
        showInformationDialog("", message);
    }
    
    /** Displays question dialog with question Icon and OK/Cancel buttons.
    *
    *    @param title The dialog title.
    *  @param content   Component containing its content.
    *  @return         Dialog selected OK ('true') or'false' if canceled.
    */
    public static boolean showQuestionDialog(String title, JComponent content) 
    {
        ModalDialog md = createOKDialog(title);
        md.setMessageType(QUESTION_MESSAGE);
        return (md.showDialog(content) == OK_OPTION);        
    }

    /** Displays question dialog with question Icon and OK/Cancel buttons.
    *
    *    @param title The dialog title.
    *   @param message  message to show in label.
    *  @return         Dialog selected OK ('true') or'false' if canceled.
    */
    public static boolean showQuestionDialog(String title, String message)
    {
        return showQuestionDialog(title, getFormattedLabel(message));
    }
  
    /** Displays question dialog with question Icon and default title.
    *
    *   @param message  message to show in label.
    *  @return         Dialog selected OK ('true') or'false' if canceled.
    */
    public static boolean showQuestionDialog(String message)
    {
        return showQuestionDialog("", message);
    }
    
    /** Gets a named ModalDialogAction.
    *
    *   @param name The name of the ModalDialogAction to return.
    */
    public ModalDialogAction getNamedAction(String name) {
        // Returns the first action whose name matches, or null if none does.
        for (int i = 0; i < _actions.length; i++){
            if (_actions[i].getName().equals( name )) return _actions[i];
        }
        return null;
    }
    
    /** Gets the default ModalDialogAction.
    *   
    *   @return       The default ModalDialogAction.
    */
    public ModalDialogAction getDefaultAction() {
        // With two or more actions this is index 1: OK in the OK/Cancel layout, the first command
        // when Cancel is included. Its button is the root pane's default button.
        return _actions[(_actions.length > 1) ? 1 : 0];
    }
    
    /** Gets the cancel ModalDialogAction.
    *   
    *   @return       The cancel ModalDialogAction.
    */
    public ModalDialogAction getCancelAction() {
        // Index 0 is Cancel, or Close in the close layout. In a custom layout without Cancel it is
        // the first command.
        return _actions[0];
    }
    
    /** setComponent() -Set the component for this dialog.
    *
    *  @param comp         Component containing its content.
    */
    public void setComponent(JComponent comp) {
        // Must follow one of the initialize layout methods, which create _contentPanel. Packing
        // after adding sizes the dialog to its content before it is centred on the owner.
        _contentPanel.add(comp, BorderLayout.CENTER);
        this.pack();
        this.setLocationRelativeTo(this.getOwner());        
    }
    
    /** Show configured ModalDialog, using a message string. 
    *
    *   @param message        The message to be shown in the center.
    *   @return               The option selected.
    */
    public int showDialog(String message) {
        return this.showDialog(getFormattedLabel(message));
    }

    /** Show configured ModalDialog, using passed in component. 
    *
    *   @param comp           The component to be shown in the center.
    *   @return               The option selected.
    */
    public int showDialog(JComponent comp) {
        setComponent(comp);
        // The dialog is modal, so this blocks until it is hidden. _option is read afterwards, once
        // a pressed action has set it through setActionID.
        this.setVisible(true);
        return _option;
    }
    
    /** Show configured ModalDialog, using existing component. 
    *   @return               The option selected.
    */
    public int showDialog( ) {
        // Shows whatever component was set earlier. Without one, only the buttons and icon appear.
        this.setVisible(true);
        return _option;
    }
    
    /** Gets the JPanel that is the main content panel for the dialog. Allows
    *   modification of the dialog as the main content panel is a BorderLayout.
    *
    *   @return       The main content panel.
    */
    public JPanel getContentPanel() {
        return _contentPanel;
    }
    
    // ----------------- Constructor Methods
    
    /** Construct a blank dialog.
    *
    *   @param owner  The parent Frame.
    *   @param title  The title for the dialog.
    */
    private ModalDialog(Frame owner, String title) {
        // Always modal. The constructors are private so that every dialog goes through
        // createInternal and is pushed onto the stack.
        super(owner, title, true);
        initDefaults();
    }
    
    /** Construct a blank dialog.
    *
    *   @param owner  The parent Dialog.
    *   @param title  The title for the dialog.
    */
    private ModalDialog(Dialog owner, String title) {
        super(owner, title, true);
        initDefaults();
    }
    
    /** initDefaults() -Initializes defaults, primarily turning off default JFrame close action.
    *
    */
    private void initDefaults() {
        // A dialog dismissed without running an action reports cancel.
        _option = CANCEL_OPTION;
        // Calls super because this class's own overrides ignore changes. DO_NOTHING_ON_CLOSE
        // routes the close button through windowClosing.
        super.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        super.setUndecorated(false);
        
        this.addWindowListener(this);
    }
    
    /** Creates a bordered panel container for dialog content.
    *
    *   @return       The internal panel.
    */
    private JPanel createPanel() {
        JPanel panel = new JPanel(new BorderLayout(DIALOG_BORDER, DIALOG_BORDER));
        panel.setBorder(BorderFactory.createEmptyBorder(DIALOG_BORDER, DIALOG_BORDER, DIALOG_BORDER, DIALOG_BORDER));
        return panel;
    }
    
    /** Initialize a simple dialog with just a close option.
    *
    */
    private void initializeCloseLayout() {
        _contentPanel = createPanel();
        
        _actions = new ModalDialogAction[1];
        _actions[0] = new ModalDialogAction("Close", this, CLOSE_OPTION);
        
        _contentPanel.add(createButtonPanel(_actions), BorderLayout.SOUTH);
        
        getContentPane().add(_contentPanel);
    }
    
    /** Create a dialog with OK and Cancel only. 
    *
    */
    private void initializeOKCancelLayout() {
        _contentPanel = createPanel();
        
        _actions = new ModalDialogAction[2];
        // Buttons appear in array order, so Cancel sits left of OK. OK, as the default action,
        // becomes the default button for Enter. getCancelAction and getDefaultAction rely on these
        // two positions.
        _actions[1] = new ModalDialogAction("OK", this, OK_OPTION);
        _actions[0] = new ModalDialogAction("Cancel", this, CANCEL_OPTION);
        
        _contentPanel.add(createButtonPanel(_actions), BorderLayout.SOUTH);
        
        getContentPane().add(_contentPanel);
    }
    
    /** Initialize a set of custom actions based on ActionCommands. Designed internally,
    *   not advised for public usage.
    *
    *   @param  actionSpecs     The ActionCommands that structure this dialog.
    *   @param  addCancel       Add Cancel with dialog.
    */
    private void initializeCustomLayout(ActionCommand [] actionSpecs, boolean addCancel) {
        _contentPanel = createPanel();
        
        // For example, three commands plus Cancel gives four actions.
        _actions = new ModalDialogAction[actionSpecs.length + (addCancel ? 1 : 0)];
        
        int indexOffset = 0;
        if (addCancel){
            _actions[0] = new ModalDialogAction("Cancel", this, CANCEL_OPTION);
            indexOffset = 1;
        }
        
        // Create dialog actions for the specifications
        for (int i = 0; i < actionSpecs.length; ++i){
            // The id is i, not i + indexOffset, so the returned option is the index in
            // actionSpecs. For example, {"Save","Discard"} with Cancel gives [Cancel(-1), Save(0),
            // Discard(1)].
            _actions[i + indexOffset] = new ModalDialogAction( actionSpecs[i], this, i );
            // Links each spec back to the dialog action that runs it.
            actionSpecs[i].setAction(_actions[i + indexOffset]);
        }
            
        _contentPanel.add(createButtonPanel(_actions), BorderLayout.SOUTH);
        getContentPane().add(_contentPanel);
    }
    
    /** CreateButtonPanel() -Creates a panel with all buttons present.
    *
    *   @return          The button panel.
    */
    private JPanel createButtonPanel(ModalDialogAction[] actions) {
        JPanel panel = new JPanel( new BorderLayout(DIALOG_BORDER, DIALOG_BORDER) );
        
        Box east = new Box(BoxLayout.X_AXIS);
        for (int i = 0; i < actions.length; i++){
            // The 5-pixel strut goes only between buttons, never before the first one.
            if (east.getComponentCount() > 0)
                east.add(Box.createHorizontalStrut(5));
            JButton button = new JButton(actions[i]);
            east.add(button);
            // The default action's button becomes the default button
            if (actions[i] == getDefaultAction())
                this.getRootPane().setDefaultButton(button);
        }
        panel.add(east, BorderLayout.EAST);
        return panel;
    }
    
    /**
     * Ignored so the close behaviour set in initDefaults cannot be changed.
     */
    public void setDefaultCloseOperation(int operation) {
        //locked, do nothing
    }

    /**
     * Ignored so the dialog always stays modal.
     */
    public void setModal(boolean modal) {
        // locked, do nothing
    }

    /**
     * Ignored so the dialog always keeps its decorations.
     */
    public void setUndecorated(boolean undecorated) {
        // locked, do nothing
    }

    /** Overrides the default root pane. Manages locking down the dialog for
    *   application specific requirements, like hard coding the "escape" key
    *   to close the dialog.
    *
    *   @return The new root pane.
    */
    protected JRootPane createRootPane() {
        // Escape disposes the dialog directly without running any action. _option keeps its
        // current value, -1 unless an action already set it, and dispose still removes the dialog
        // from the stack.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        JRootPane rootPane = new JRootPane();
        rootPane.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ModalDialog.this.dispose();
            }
            
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /** Internal method for spawning and adding dialogs to the stack.
    *   When a new ModalDialog is created, it will be the new top of the
    *   stack.
    *
    *   @param title      The dialog title.
    *   @return           The new dialog in alignment.
    */
    private static ModalDialog createInternal(String title) {
        ModalDialog md = null;
        if (_DialogStack.isEmpty()) {
            // The first dialog is owned by the application's frontmost window, or has no owner
            // when App.get() is null.
            md = new ModalDialog((App.get() != null ? App.get().getFrontmostWindow() : null), title);
        } else {
            // A nested dialog is owned by the current top dialog so it stays in front of it.
            ModalDialog parent = _DialogStack.peek();
            md = new ModalDialog(parent, title);
        }
        
        if (md != null) {
            _DialogStack.push(md);
        }
        
        return md;
    }
    
    /** dispose() -Overrides the dispose() method to properly work in the dialog stack
    *
    */
    public void dispose() {
        if (!_DialogStack.isEmpty()) {
            // Removes this dialog wherever it sits in the stack, not just from the top. It does
            // nothing if the dialog is absent.
            _DialogStack.remove(this);
        }
        super.dispose();
    }
    
    /** Sets the action ID for the modal dialog.
    *
    *   @param id     The id to set to.
    */
    protected void setActionID(int id) {
        _option = id;
    }
    
    /** Set a dialog message Icon
    *
    *   @param   type           The message type.
    */
    protected void setMessageType(int type) {
        // Requires _contentPanel, so it must be called after a layout is initialized. For
        // PLAIN_MESSAGE or any unknown type no icon is added.
        Icon icon = getIconForType(type);
        if (icon != null){
            JLabel messageIconLabel = new JLabel(icon);
            messageIconLabel.setVerticalAlignment(JLabel.TOP);
            _contentPanel.add(messageIconLabel, BorderLayout.WEST);
        }
    }
    
    /** Gets an Icon from the UIManager for a given message type.
    *
    *   @param   type           The message type.
    *   @return                 The rendered Icon.
    */
    private Icon getIconForType(int type) {
        switch (type) {
            case ERROR_MESSAGE:
                return UIManager.getIcon("OptionPane.errorIcon");
            case INFORMATION_MESSAGE:
                return UIManager.getIcon("OptionPane.informationIcon");
            case WARNING_MESSAGE:
                return UIManager.getIcon("OptionPane.warningIcon");
            case QUESTION_MESSAGE:
                return UIManager.getIcon("OptionPane.questionIcon");
        }
        return null;
    }
    
    /**  showDialog() -Static method shows a ModalDialog, using input component and message type icon.
    *
    *    @param title The dialog title.
    *  @param comp      Static Component.
    *   @param messageType identify dialog icon.
    */
    private static void showDialog(String title, JComponent comp,
        int messageType) 
    {
        // The layout has to come first because it creates the panel that setMessageType adds the
        // icon to.
        ModalDialog md = createInternal(title);        
        md.initializeCloseLayout();
        md.setMessageType(messageType);
        md.showDialog(comp);
    }
    
    /** Get label with formatted HTML message.
    *
    *   @param  message - plain text message.
    *   @return JLabel with HTML message.
    */
    private static JLabel getFormattedLabel(String message)
    {
        // Converts only text that contains a newline and has no "<html>" tag in any case. For
        // example, "a\nb" becomes "<html>a<br>b</html>". Any '<' in such text is then read as
        // markup, and a null message throws NullPointerException.
        if((message.toLowerCase().indexOf("<html>") == -1) && (message.indexOf('\n') >= 0))
            message = "<html>" + message.replaceAll("\n", "<br>") + "</html>";
        return new JLabel(message);
    }
    
    /** The BlankExecution ActionCommand is used internally while managing ActionCommands.
    *   It is used as an empty execution to spawn enough ModalDialogAction items to support
    *   the dynamically allocated ActionCommands that use string names.
    */
    private class BlankExecution extends ActionCommand {
        
        BlankExecution(String name) {
            super( name );
        }
        
        /** Do/Run implementation. Does nothing.
        */
        public void run() {}
        
        /** Assumes blank executions are always successful.
        *   
        *   @return       True, this execution was successful.
        */
        public boolean isSuccessful() {
            return true;
        }
        
    }
    
    public void windowActivated(WindowEvent wevt) {
    }

    public void windowClosed(WindowEvent wevt) {
    }

    public void windowClosing(WindowEvent wevt) {
        // The window close button cancels, so showDialog returns CANCEL_OPTION. No action is run:
        // in a custom layout without Cancel, index 0 is a real command.
        this.setActionID(CANCEL_OPTION);
        this.dispose();
    }

    public void windowDeactivated(WindowEvent wevt) {
    }

    public void windowDeiconified(WindowEvent wevt) {
    }

    public void windowIconified(WindowEvent wevt) {
    }

    public void windowOpened(WindowEvent wevt) {
    }
    
    // Static Stack of ModalDialog objects which are being shown.
    // A new modal dialog launched on top uses the top one as its parent.
    private static final Stack<ModalDialog> _DialogStack
        = new Stack<ModalDialog>();
    
    // Selected option: OK - 0, CANCEL - -1, or the index of a custom action
    private int _option;
    
    //Content Panel - gets included in the dialog
    private JPanel _contentPanel;
    
    //Actions for this dialog - used to handle close/etc
    private ModalDialogAction[] _actions;  
}
