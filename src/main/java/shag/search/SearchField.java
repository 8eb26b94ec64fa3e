package shag.search;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;

import shag.event.PopupWindowListener;
import shag.table.BeanColumn;
import shag.table.BeanTableModel;
import shag.table.UsefulTable;
import shag.util.PopupWindow;
import shag.util.RightRenderer;
import shag.util.SwingWorker;

/**
 * The SearchField component allows a user to search for specific values
 * by typing in "search criteria" (note the similarity between this
 * component and other "search field" components).
 * <p>
 * As in those other search field, the user enters a search string in
 * the search field component and hits enter (or presses a button).
 * The search field then searches for data matching the user
 * requirements.  Where it differs from those other search field is
 * that instead of being value-specific, it is general.  That is, any
 * objects can be searched for.
 * <p>
 * The SearchField looks a little like a ComboField when in inactive
 * mode, although instead of a pop-up list, it displays a list of
 * matches.  In addition to the combo-box-like appearance, it also
 * uses significantly different events to determine if a value has
 * been selected.  Specifically, once a selection has been made, it
 * can lock down the component to prevent other value confusion.
 * <p>
 * Consider this probable use case: the SearchField is displaying a
 * complicated value for a user and allows the
 * user to pick a value from a set of search results.  If the user
 * uses a search string which returns only one result, there is no
 * point making them select it from the list.
 * <p>
 * In addition, to allow further differentiation from other search
 * components, a SearchField allows the search results to remain
 * editable.  As such, it is possible to continue filtering the
 * search results based on their display string (even though the
 * original search is done on the objects themselves).
 *
 */
public abstract class SearchField extends JPanel implements FocusListener, PopupWindowListener, ActionListener  {
  public static final String SEARCH_ICON_KEY="searchField.search.icon";
  public static final String BUSY_ICON_KEY="searchField.busy.icon";
  public static final String CLEAR_ICON_KEY="searchField.clear.icon";
  /**
   * Constructs a new SearchField with default settings.
   */
  public SearchField() {
    this(false);
  }

  /**
   * Constructs a new SearchField.  Whether
   * or not you can chose from the drop down list depends on the
   * <code>withDropDown</code> parameter.
   * @param withDropDown whether or not to include a drop down button
   */
  public SearchField(boolean withDropDown) {
    // These overridable methods run from the constructor, before any subclass field initialisers,
    // so overrides must not depend on subclass state.
    _searcher = getSearcher();
    _filter=getFilter();
    _withDropDown=withDropDown;
    _hotFilterListener = new HotFilterListener();
    _hasFilter=false;

    _idleListener = new IdleListener();
    _hasIdle=false;
    _idleFocusAdapter = new IdleFocusAdapter();
    _idleTimer = null;

    _hotCaret = new DefaultCaret();
    _minimumSearchKeyLength=2;

    createActions();
    createComponents();
    layoutComponents();
  }

  public int getMinimumSearchKeyLength()                    { return _minimumSearchKeyLength;  }
  public void setMinimumSearchKeyLength(int mskl)           { _minimumSearchKeyLength=mskl;    }
  public void setAutoSelectOnSingleResult(boolean auto)     { _autoSelectOnSingleResult=auto;  }
  public void setClearAndFocusAfterSelection(boolean clearAndFocus) { _clearAndFocus=clearAndFocus; }
  public SearchFilter getFilter()                           { return new DefaultFilter();      }

  /**
   * Returns the <code>Searcher</code> this search field uses to do the
   * actual searching.
   * @return the <code>Searcher</code> this search field will use
   */
  public abstract Searcher getSearcher();

  protected Object getSelection() {
    return _selection;
  }

  protected final void setSelection(Object selection) {
    setSelectionExternal(selection);
  }

  public final void setSearchSelectionCallback(SearchSelectionCallback callback) {
    _searchSelectionCallback = callback;
  }

  public String getText() {
    // A locked-in selection reports no text, so callers see only what was typed for a search.
    return (getSelection() == null) ? _searchContentTF.getText() : "";
  }

  public void setComboBoxModel(ComboBoxModel cmb){
    if (_withDropDown) _comboBox.setModel(cmb);
  }

  public void setText(String text) {
    _searchContentTF.setText(text);
  }

  public JTextField getTextField() {
    return _searchContentTF;
  }

/**
 * Returns the columns which should be used to display the Objects returned
 * by the Searcher and the properties for which those columns should be
 * sorting upon.
 * @return the table model column specifications
 */
  public abstract BeanColumn[] getColumnSpec();

  public int[] getAlignments() {
    return null;
  }

  /**
   * Sets whether the component is enabled or not.
   * @param enabled whether the component is enabled
   */
  public void setEnabled(boolean enabled) {
    // Repeated calls with the same value change nothing.
    if (enabled == _enabled) {
      return;
    }
    super.setEnabled(enabled);
    _enabled = enabled;
    removeDefaultListeners();
    _searchClearButton.setEnabled(enabled);
    _searchContentTF.setEnabled(enabled);
    if (_withDropDown) {
      _comboBox.setEnabled(enabled);
    }
  }

  /**
   * Leaves the SearchField with the focus in a "safe" location.  We want
   * to do this to highlight to Java that it can lose the text field focus
   * if its components go to the invisible state or if the user clicks
   * elsewhere.
   */
  private void relinquishTextFieldFocus() {
    // Moving focus to the button makes the text field lose focus, which triggers
    // IdleFocusAdapter's switch to inactive mode.
    _searchClearButton.requestFocus(); // force the focus somewhere else
  }

  /**
   * Creates the components used by the search field form.
   */
  private void createComponents() {
    if (_withDropDown) {
     _comboBox = new JComboBox();
     _comboBox.setEditable(true);
     _searchContentTF = (JTextField) _comboBox.getEditor().getEditorComponent();
     _searchContentTF.setFont(_searchContentTF.getFont().deriveFont(Font.PLAIN));
    } else {
      _comboBox = null;
      _searchContentTF = new JTextField();
    }
    _searchContentTF.setAction(_searchTFAction);
    _searchContentTF.setColumns(10);

    _searchClearButton=new JButton();
    _searchClearButton.setMargin(new Insets(2, 2, 2, 2));
    _searchClearButton.putClientProperty( "hideActionText", Boolean.TRUE );
    _searchClearButton.setHorizontalTextPosition(SwingConstants.CENTER);
    _searchClearButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    _searchClearButton.setAction(_searchAction);
    if ("Aqua".equals(UIManager.getLookAndFeel().getID())) _searchClearButton.setBorderPainted(false);

    // we'll want to restore this later ... unfortunately, if we query
    // the component, it will give us the right object, just the UI
    // changed, so we have to grab it now
    _searchCaret=_searchContentTF.getCaret();
  }

  /**
   * Sets up the layout of the appropriate components int the search field
   * form.
   */
  private void layoutComponents() {
    setLayout(new GridBagLayout());

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;

    if (_withDropDown) {
      add(_comboBox, gbc);
    } else {
      add(_searchContentTF, gbc);
    }
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0.0;

    add(_searchClearButton, gbc);
  }

  /**
   * Goes into an active state.  The caller passes the key source so we can
   * grab focus appropriately.
   */
  private void goToActiveMode(Object source) {
    // The current selection is kept as a fallback, so leaving the field without choosing restores
    // it in goToInactiveMode.
    _lastValidSelection = _selection;
    _selection = null;

    if (_lastValidSelection != null ) {
      _resultsRoot = null;
      _results = null;

      _searchClearButton.setAction(_searchAction);

      setTextInternal(_lastValidSelection);

      // The old selection's text is selected so the first keystroke replaces it.
      _searchContentTF.selectAll();
      _searchContentTF.setAction(_searchAction);
      _searchContentTF.setEnabled(_enabled);
      _searchClearButton.setEnabled(_enabled);
    }

    // Enter searches at once until results show.
    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enter");
    _searchContentTF.getActionMap().put("enter", _enterAction);

    // Pressing the clear button takes focus away from the text field, so focus is handed back to
    // let the user type at once.
    if (source != null && source.equals(_searchClearButton) ) _searchContentTF.requestFocus();
  }

  /**
   * Goes into an inactive state.
   */
  private void goToInactiveMode() {
    if (_lastValidSelection != null) {
      _selection = _lastValidSelection;
      _lastValidSelection = null;
    } else {
      _selection = null;
    }
    setTextInternal(_selection);

    setSearchContentTFCaret(_searchCaret);

    deactivate();
  }

  /**
   * Sets the text value based on whether or not there is a drop down button.
   * @param selection the selection to use as the text value
   */
  private void setTextInternal(Object selection) {
    if (_withDropDown) {
      _comboBox.getEditor().setItem(selection);
    } else {
      _searchContentTF.setText((selection == null) ? "" : selection.toString());
    }
  }

  /**
   * Deactivates the field so that it is no longer searchable or filterable.
   */
  private void deactivate() {
    unsetHotFiltering(false);
    killPopup();

    removeDefaultListeners();

    killIdleTimer();
    _resultsRoot=null;
    _results=null;

    if (_selection == null) {
      configureAsSearchable();
    } else {
      configureAsLocked();
    }
  }

  /**
   * Sets the fields of the search field to appear in a "searchable" state
   */
  private void configureAsSearchable() {
    _searchClearButton.setAction(_searchAction);
    _searchClearButton.setEnabled(_enabled);

    _searchContentTF.setAction(_searchAction);
    _searchContentTF.setEnabled(_enabled);
  }

  /**
   * Configures the field so that it appears as a locked-in search field.
   */
  private void configureAsLocked() {
    _searchClearButton.setAction(_clearAction);
    _searchClearButton.setEnabled(_enabled);

    // With no action, Enter in a locked field does nothing; only the clear button reopens it.
    _searchContentTF.setAction(null);
    _searchContentTF.setEnabled(_enabled);

    // A locked field shows no caret or highlight and scrolls back to the start of its text.
    _searchContentTF.getCaret().setVisible(false);
    _searchContentTF.getCaret().setSelectionVisible(false);
    _searchContentTF.setCaretPosition(0);
  }

  /**
   * Locks the field in a state where searching and filtering are no longer
   * allowed until a new entry field is typed in.
   */
  private void setSelectionInternal(Object obj) {
    if (_clearAndFocus) {
      // With clear-and-focus, no fallback selection is kept, so goToInactiveMode empties the field
      // and leaves it searchable.
      _lastValidSelection = null;

      goToInactiveMode();

      if (!_searchContentTF.hasFocus()) {
        _searchContentTF.requestFocus();
      }
      addDefaultListeners();
    } else {
      // Otherwise the chosen object becomes the fallback that goToInactiveMode locks in, and focus
      // leaves the text field.
      _lastValidSelection = obj;
      goToInactiveMode();

      relinquishTextFieldFocus();
    }

    // The chosen object is passed on, as _selection may have changed by the time the callback runs.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        updateSearchSelectionCallback(obj);
      }
    });
  }

  private void setSelectionExternal(Object obj) {
    if (_ignoreExternalUpdates) return;
    _selection = obj;
    _lastValidSelection = null;
    setTextInternal(_selection);
    deactivate();

    //if the original text field had focus, set it to something else
    //so we can immediately go to inactive mode
    if (_searchContentTF.hasFocus()) {
      relinquishTextFieldFocus();
    }
  }

  /**
   * Creates the form actions that correspond to the components in the search
   * field.
   */
  private void createActions() {
     _searchAction = new AbstractAction("Search", SEARCH_ICON) {
       public void actionPerformed(ActionEvent aevt) {
         // A press on the button takes the focus; it is handed back first, so the busy button does
         // not pass it on.
         if (aevt.getSource() == _searchClearButton) _searchContentTF.requestFocus();
         doSearch();
       }
     };
     _searchAction.putValue(Action.SHORT_DESCRIPTION,"Search using this text.");

     _busyAction = new AbstractAction("Busy", BUSY_ICON) {
       public void actionPerformed(ActionEvent aevt) {}
       public boolean isEnabled() {
         return false;
       }
     };
     _busyAction.putValue(Action.SHORT_DESCRIPTION,STR_SEARCHING);

     _searchTFAction = new AbstractAction("Search", SEARCH_ICON) {
       public void actionPerformed(ActionEvent aevt) {
         if (_searchContentTF.isEditable() && _searchContentTF.isEnabled()) {
           // Enter is routed through the button, so it runs whatever action the button holds now.
           // While busy, the button takes its enabled state from _busyAction, which always reports
           // itself disabled, so the press does nothing.
           _searchClearButton.doClick();
         }
       }
     };
     _searchTFAction.putValue(Action.SHORT_DESCRIPTION,"Search using this text.");

    _clearAction = new AbstractAction("Clear", CLEAR_ICON) {
      public void actionPerformed(ActionEvent aevt) {
        goToActiveMode(aevt.getSource());
      }
    };
    _clearAction.putValue(Action.SHORT_DESCRIPTION,"Clear this search selection.");

    _noOpAction=new AbstractAction() {
      public void actionPerformed(ActionEvent aevt) {}
    };
    _downAction=new AbstractAction() {
      public void actionPerformed(ActionEvent aevt) {
        if (_spw != null) _spw.selectNextItem(1);
      }
    };
    _upAction=new AbstractAction() {
      public void actionPerformed(ActionEvent aevt) {
        if (_spw != null) _spw.selectPreviousItem(1);
      }
    };
    _pageDownAction=new AbstractAction() {
      public void actionPerformed(ActionEvent aevt) {
        if (_spw != null) _spw.selectNextItem(STEP_SIZE);
      }
    };
    _pageUpAction=new AbstractAction() {
      public void actionPerformed(ActionEvent aevt) {
        if (_spw != null) _spw.selectPreviousItem(STEP_SIZE);
      }
    };
    _enterAction=new AbstractAction() {
      public void actionPerformed(ActionEvent aevt) {
        if (_spw != null) {
          _spw.choose();
        } else {
          doSearch();
        }
      }
    };
  }

  /**
   * Performs a search with the user-provided criteria.
   */
  private void doSearch() {
    // The length check uses the untrimmed text, while the stored root is trimmed. With the default
    // minimum of 2, "a " passes but searches for "a".
    if (_searchContentTF.getText().length() < getMinimumSearchKeyLength()) { return; }

    showResults(SEARCHING);
    killIdleTimer();
    _searchRoot = _searchContentTF.getText().trim();

    // The field has no action while searching, so Enter cannot start a second search.
    _searchContentTF.setAction(null);
    _searchContentTF.setEnabled(_enabled);

    _searchClearButton.setAction(_busyAction);

    // Set here on the event thread, before the worker starts, and true until finished, which makes
    // updateFilter ignore typing in the meantime.
    _searching=true;
    new SearchWorker().start();
  }

  /**
   * Shows a list of potential search matches to the user in a popup window.
   * @param choices the choices to display in the popup
   */
  private void showResults(Object[] choices) {
    // equals on arrays compares identity, so this only excludes the SEARCHING and NO_RESULTS
    // sentinels. The deferred task picks _results[0], so _results must hold the single result by
    // the time it runs.
    if (_autoSelectOnSingleResult && choices.length == 1 && !SEARCHING.equals(choices) && !NO_RESULTS.equals(choices)) { // single result - return value
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setSelectionInternal(_results[0]);
        }
      });
    } else { // show a table
      if (_spw==null) {
        _spw = new SearchPopupWindow(choices);
        _spw.addPopupWindowListener(this);
        _spw.show(this);
        setHotFiltering();
      } else {
        _spw.setData(choices);
        _spw.show(this);
      }
    }
  }

  /**
   * Removes a currently-active popup window and kills its reference.
   */
  private void killPopup() {
    if (_spw != null) {
      if (_spw.isVisible()) _spw.hide();
      _spw=null;
    }
  }

  /**
   * Sets up the structure to record changes to the search field typing.
   */
  private void setHotFiltering() {
    killIdleTimer();
    removeIdleListener();
    addFilterListener();

    _searchContentTF.setAction(null);
    _searchContentTF.setEnabled(_enabled);

    // While results are shown, arrows and page keys move the table selection and Enter chooses a
    // row, while the text field keeps focus and goes on filtering.
    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "no-op");
    _searchContentTF.getActionMap().put("no-op", _noOpAction);

    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("DOWN"), "down");
    _searchContentTF.getActionMap().put("down", _downAction);

    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("UP"), "up");
    _searchContentTF.getActionMap().put("up", _upAction);

    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("PAGE_DOWN"), "pagedown");
    _searchContentTF.getActionMap().put("pagedown", _pageDownAction);

    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("PAGE_UP"), "pageup");
    _searchContentTF.getActionMap().put("pageup", _pageUpAction);

    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "enter");
    _searchContentTF.getActionMap().put("enter", _enterAction);

    setSearchContentTFCaret(_hotCaret);
  }

  /**
   * Unsets the hot filtering - this means that search text field will stop
   * doing the filtering on the fly.
   * @param restoreIdleListener will set the idle filtering (which is used to
   * update the search string).
   */
  private void unsetHotFiltering(boolean restoreIdleListener) {
    removeFilterListener();
    if (restoreIdleListener) {
      addIdleListener();
    }
    // Keys are remapped to "none" rather than removed, so the field's own map still shadows any
    // parent binding for them until they are bound again. Enter is removed instead, so the field's
    // own action handles it: a search, or nothing while locked or busy.
    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("SPACE"), "none");
    _searchContentTF.getActionMap().remove("no-op");
    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("DOWN"), "none");
    _searchContentTF.getActionMap().remove("down");
    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("UP"), "none");
    _searchContentTF.getActionMap().remove("up");
    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("PAGE_DOWN"), "none");
    _searchContentTF.getActionMap().remove("pagedown");
    _searchContentTF.getInputMap().put(KeyStroke.getKeyStroke("PAGE_UP"), "none");
    _searchContentTF.getActionMap().remove("pageup");
    _searchContentTF.getInputMap().remove(KeyStroke.getKeyStroke("ENTER"));
    _searchContentTF.getActionMap().remove("enter");
  }

  /**
   * Updates the current filtering criteria based on the contents of the document
   * event.  Sets up an idle timer so that the user filtering will be paused
   * if no action has been taken for a certain period of time.
   * @param devt the document event
   */
  private void updateFilter(DocumentEvent devt) {
    try {
      Document d = devt.getDocument();
      String newFilter=d.getText(0,d.getLength());
      if (updateFilter(newFilter)) {
        updateTimer(devt); // we need to do a search, so keep going
      }
    } catch (BadLocationException blexc) {}
  }

  /**
   * Updates the current filter based on the filter in parameter and determines
   * whether or not a new search is necessary.
   * @param filter the filter to use
   * @return true if a new search is necessary or false otherwise
   */
  private boolean updateFilter(String filter) {
    // Typing during a search is dropped here; when the search finishes, SearchWorker.finished
    // reapplies the current text, so no keystroke is lost.
    if (_searching) return false; // ignore the update message
      // after we finish searching, we'll run another update, if necessary

    // if we ever get into the case where we're still accepting events
    // and have no table, just return
    if (_spw==null || !_spw.isVisible() ) return false;

    filter=filter.trim();
    // Blank text closes the results and returns to idle listening; addIdleListener is guarded, so
    // calling it twice adds one listener.
    if (filter.equals("")) { // back to whole search
      killPopup();
      unsetHotFiltering(true);
      addIdleListener();
      return false;
    } else {
      boolean noResults=false, newResults=false, startTimer=false, newSearch=false;

      // The three branches turn on how the new text relates to the text last searched. With a root
      // of "smi", typing "smit" only narrows the cached results locally; deleting back to "sm"
      // shows no matches and returns true so the idle timer searches later; typing "jo" starts a
      // new search at once.
      if (filter.startsWith(_searchRoot)) { // simple, reduction filtering
        Object[] filteredResults=filter(filter);
        if (filteredResults.length==0) {
          noResults=true;
        } else if (different(filteredResults)) {
          _results=filteredResults;
          newResults=true;
        } else if (_spw ==null || !_spw.isVisible() || _spw.hasNoData()) {
          // since we didn't know what was previously displayed in the table,
          // we'll just put back a new table in its place
          newResults=true;
        }
      } else if (_searchRoot.startsWith(filter)) { // simple, expansion filtering
        // The cached results came from the longer root, so they cannot cover a shorter one; no
        // matches are shown until the timer's search runs.
        noResults=true; // as the expansion filtering is nearly sure to cause no results, we'll pretend
        startTimer=true;
      } else { // new search needed
        _searchRoot=filter.trim();
        noResults=true; // likewise, we'll use no results for the moment
        // When a selection is locked in, the button holds the clear action and no new search is
        // started.
        if (!_searchClearButton.getAction().equals(_clearAction)) {
          newSearch=true;
        }
      }

      if (newSearch) {
        doSearch();
      } else if (newResults) {
        showResults(_results);
      } else if (noResults && !startTimer) {
        showResults(NO_RESULTS);
      }
      return startTimer;
    }
  }

  /**
   * Calls the searchSelected method on the SearchSelectionCallback class.
   * @param selection the selection to return in the call
   */
  private void updateSearchSelectionCallback(Object selection) {
    // While the callback runs, setSelection calls from it are ignored, so the callback cannot
    // re-enter and undo the selection being reported.
    _ignoreExternalUpdates = true;
    if (_searchSelectionCallback != null) {
      _searchSelectionCallback.searchSelected(selection);
    }
    _ignoreExternalUpdates = false;
  }

  /**
   * Supports the idle timer that keeps track of how long we've been waiting
   * for the user to finish typing.
   * @param devt the document event
   */
  private void updateTimer(DocumentEvent devt) {
    Document d=devt.getDocument();
    if (d.getLength()==0) {
      killIdleTimer();
    } else if (_idleTimer !=null) {
      _idleTimer.restart();
    } else {
      // The timer fires _searchTFAction once, 800 ms after the last edit; each further edit
      // restarts the wait, and an empty document cancels it.
      _idleTimer = new Timer(IDLE_DELAY, _searchTFAction);
      _idleTimer.setRepeats(false);
      _idleTimer.start();
    }
  }

  /**
   * Kills the idle timer and removes it, freeing it for later against.
   */
  private void killIdleTimer() {
    if (_idleTimer !=null) {
      _idleTimer.stop();
      _idleTimer=null;
    }
  }

  /**
   * Returns the results based on the given current filter and root data
   * @param filterString the filter string to use in the returned results
   * @return the objects based on the results data and the filter
   */
  private Object[] filter(String filterString) {
    if (_resultsRoot == null)
    {
      return new Object[]{};
    }else
    {
      return _filter.filter(_resultsRoot,filterString);
    }
  }

  /**
   * Determines if the given string contains all the given strings
   * @param s string to search
   * @param keyWords words contained in s
   * @return true if s contains all given keywords and false otherwise
   */
  private boolean containsAll(String s, List<String> keyWords) {
    for (String keyWord:keyWords) {
      if (s.indexOf(keyWord) == -1) {
        return false;
      }
    }
    return true;
  }

  private boolean different(Object[] o) {
    if ( _results.length != o.length) { return true; }
    for (int i=0;i<_results.length;++i) {
      // Results are compared by reference, element by element, so equal but distinct objects count
      // as different.
      if (_results[i] != o[i]) { return true; }
    }
    return false;
  }

  /**
   * Adds an idle listener used to receive messages as the user begins
   * typing in criteria.
   */
  private void addIdleListener() {
    // While results show, the hot filter listener narrows them instead.
    if (!_hasIdle && !_hasFilter) {
      _searchContentTF.getDocument().addDocumentListener(_idleListener);
      _hasIdle=true;
    }
  }

  /**
   * Removes an idle listener.
   */
  private void removeIdleListener() {
    if (_hasIdle) {
      _searchContentTF.getDocument().removeDocumentListener(_idleListener);
      _hasIdle=false;
    }
  }

  /**
   * Adds a filter listener while the search selection set is being
   * displayed.
   */
  private void addFilterListener() {
    if (!_hasFilter) {
      _searchContentTF.getDocument().addDocumentListener(_hotFilterListener);
      _hasFilter=true;
    }
  }

  /**
   * Removes the filter listener.
   */
  private void removeFilterListener() {
    if (_hasFilter) {
      _searchContentTF.getDocument().removeDocumentListener(_hotFilterListener);
      _hasFilter=false;
    }
  }

  /**
   * Adds an idle focus listener so that when focus is lost we can kneecap the
   * idle timer.
   */
  private void addIdleFocusListener() {
    if (!_hasIdleFocus) {
      _searchContentTF.addFocusListener(_idleFocusAdapter);
      _searchClearButton.addFocusListener(_idleFocusAdapter);
      _hasIdleFocus=true;
    }
  }

  /**
   * Removes the idle focus listener.
   */
  private void removeIdleFocusListener() {
    if (_hasIdleFocus) {
      _searchContentTF.removeFocusListener(_idleFocusAdapter);
      _searchClearButton.removeFocusListener(_idleFocusAdapter);
      _hasIdleFocus=false;
    }
  }

  /**
   * Adds the listeners engaged anytime the text field has focus.
   */
  private void addDefaultListeners() {
    addIdleListener();
    addIdleFocusListener();
  }

  /**
   * Removes the default listeners.
   */
  private void removeDefaultListeners() {
    removeIdleListener();
    removeIdleFocusListener();
  }

  /**
   * Changes the caret representation and, in the process, returns the caret
   * moving to the same location as the previous caret.
   * @param c the new caret representation
   */
  private void setSearchContentTFCaret(Caret c) {
    // make the new caret behave the same as the old one,
    // in terms of its position
    int dot=_searchContentTF.getCaret().getDot();
    int mark=_searchContentTF.getCaret().getMark();
    _searchContentTF.setCaret(c);
    // The mark is set first and the dot moved second, so the selection keeps its direction. With
    // mark 2 and dot 5 the new caret selects 2 to 5 with the caret at 5.
    c.setDot(mark);
    c.moveDot(dot);
  }

  /**
   * Standard actionPerformed method implementation to do
   * some action.  This one handles switching the values
   * in the text field based on what's happening in the drop down
   */
  @Override
  public void actionPerformed(ActionEvent aevt) {
    // Only an item picked from the combo's open list is a choice; the combo also fires when it
    // commits the typed text, and that is not one.
    if (_withDropDown && _comboBox.isPopupVisible()) {
      setSelectionInternal(_comboBox.getSelectedItem());
    }
  }

  /**
   * Standard focus adapter focusGained method implementation to
   * respond to focus actions.
   */
  @Override
  public void focusGained(FocusEvent fevt) {
    // Focus returning while the combo's own list is open is ignored, so choosing from that list
    // does not reopen editing.
    if (_withDropDown && _comboBox.isPopupVisible()) return;
    // Focus on a locked field reopens it for editing.
    if (_selection != null) {
      goToActiveMode(fevt.getSource());
    }
    addDefaultListeners();
  }

  @Override
  public void focusLost(FocusEvent fevt) {
  }

  public void popupWindowWillBecomeInvisible(PopupMenuEvent e) {
    // Deferred until after the current event, so the popup finishes hiding before the field
    // changes mode. The focus is given up later still, once a click elsewhere has moved it, and
    // only if the text field still has it.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        goToInactiveMode();
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (_searchContentTF.hasFocus()) relinquishTextFieldFocus();
          }
        });
      }
    });
  }

  public void addNotify() {
    super.addNotify();
    // Listeners are attached only while the field is displayable, and removeNotify takes them off
    // again.
    _searchContentTF.addFocusListener(this);
    if (_withDropDown) {
      _comboBox.addActionListener(this);
    }
  }

  /**
   * Standard removeNotify() method implementation. We remove all of the
   * local listeners because long-running behavior should not include
   * them.
   */
  @Override
  public void removeNotify() {
    super.removeNotify();
    _searchContentTF.removeFocusListener(this);
    if (_withDropDown) {
      _comboBox.removeActionListener(this);
    }
    removeDefaultListeners();
  }

  /**
   * A look-and-feel entry under the key replaces the bundled image.
   */
  private static final Icon SEARCH_ICON =  ( UIManager.getIcon(SEARCH_ICON_KEY)!=null ?
      UIManager.getIcon(SEARCH_ICON_KEY) : new ImageIcon(SearchField.class.getResource("/shag/images/find-small.png")));
  private static final Icon CLEAR_ICON =  (UIManager.getIcon(CLEAR_ICON_KEY)!=null ?
      UIManager.getIcon(CLEAR_ICON_KEY) : new ImageIcon(SearchField.class.getResource("/shag/images/clear-small.png")));
  private static final Icon BUSY_ICON =  (UIManager.getIcon(BUSY_ICON_KEY)!=null ?
      UIManager.getIcon(BUSY_ICON_KEY) : new ImageIcon(SearchField.class.getResource("/shag/images/busy-small.gif")));

  /**
   * The default delay to wait before beginning a new search.
   */
  private static final int   IDLE_DELAY =800;
  private static final int   STEP_SIZE =20;
  private static final String    STR_SEARCHING ="        Searching...        ";
  private static final Object[]  NO_RESULTS ={"  (no matches were found)  "};
  private static final Object[]  SEARCHING ={STR_SEARCHING};

  /**
   * The results returned by the latest search or filter
   */
  protected Object[] _results;

  protected SearchSelectionCallback _searchSelectionCallback;

  /**
   * Whether the search supports having a drop down
   */
  private final boolean _withDropDown;

  /**
   * The clear button - used to start another search
   */
  private JButton _searchClearButton;
  /**
   * The text field used to hold the search string and act as a
   * result identifier.
   */
  private JTextField _searchContentTF;
  /**
   * The editable combo box used when the field has a drop down; fires an
   * action when its selection changes.
   */
  private JComboBox _comboBox;

  /**
   * The searcher used by the search field to actually execute the search.
   */
  private Searcher _searcher;

  /**
   * The selection we have actually chosen
   */
  private Object _selection=null;
  /**
   * The most recent valid selection - this is used as a fallback copy of the
   * value, since a selection might need to be made but the point is invalid.
   */
  private Object _lastValidSelection=null;

  private Action _searchAction;
  private Action _busyAction;
  private Action _searchTFAction;
  private Action _clearAction;

  /**
   * The no operation action - used to disable some normal keyboard
   * actions while holding down the search field
   */
  private Action _noOpAction;
  private Action _upAction;
  private Action _downAction;
  private Action _enterAction;

  private Action _pageDownAction;
  private Action _pageUpAction;

  /**
   * The text used in the search request - note the difference between this
   * and the current text in the text field - while they are similar, they
   * do not have to be dependent on each other.
   */
  private String _searchRoot;
  private Object[] _resultsRoot;

  private DocumentListener _hotFilterListener;
  private DocumentListener _idleListener;

  private boolean _hasFilter;
  private boolean _hasIdle;
  private boolean _hasIdleFocus;
  private boolean _searching;

  private FocusAdapter _idleFocusAdapter;
  private Timer _idleTimer;

  private SearchPopupWindow _spw;

  private UsefulTable _table;

  private boolean _enabled=true;

  private boolean _ignoreExternalUpdates=false;
  private boolean _autoSelectOnSingleResult=true;
  private boolean _clearAndFocus=false;
  /**
   * Important caret references - we use these to switch between the
   * search states.
   */
  private Caret _searchCaret=null;
  private Caret _hotCaret=null;

  private SearchFilter _filter;

  private int _minimumSearchKeyLength;

  /**
   * The SearchWorker retrieves Searcher results from the search method
   * and reports back to the search field about what to do with those
   * results.
   */
  private class SearchWorker extends SwingWorker {
    public Object construct() {
      _resultsRoot = _searcher.search(_searchRoot);
      return _searcher;
    }

    public synchronized void finished() {
      _searching=false;
      _results=_resultsRoot;

      _searchClearButton.setAction(_searchAction);

      _searchContentTF.setAction(_searchAction);

      // Results are stored even when the popup has been closed meanwhile, but they are shown only
      // while the popup is still visible.
      if (_spw !=null && _spw.isVisible()) {
        if (_resultsRoot.length>0) {
          // If the user kept typing while the search ran, the text is treated as a filter over the
          // new results, and a second search is run only when that filter asks for one.
          if (_searchRoot.equals(_searchContentTF.getText())) {
            showResults(_results);
          } else {
            if (updateFilter(_searchContentTF.getText())) {
              doSearch();
            }
          }
        } else {
          showResults(NO_RESULTS);
        }
      }
    }
  }

  /**
   * Popup window that shows the search results in a table, or a message
   * while searching or when nothing was found.
   */
  private class SearchPopupWindow extends PopupWindow {
    JPanel _popupPanel=new JPanel(new BorderLayout());

    private BeanTableModel _data;

    public SearchPopupWindow(Object[] o) {
      setData(o);
    }

    public void show(SearchField field) {
      show(field, _popupPanel);
    }

    public void setData(Object[] o) {
      _popupPanel.removeAll();

      // The sentinel arrays are recognised by identity, so any other array, even one holding the
      // same text, is shown as a table of results.
      if (o== NO_RESULTS) {
        _noData = true;
        createDataFreeWindow();
      } else if (o== SEARCHING) {
        _noData = true;
        createSearchingWindow();
      } else {
        _noData = false;
        createNormalWindow(o);
      }

      _popupPanel.revalidate();
    }

    public boolean hasNoData() {
      return _noData;
    }

    private void createNormalWindow(Object[] o) {
      _data = new BeanTableModel(getColumnSpec());
      _data.setData(o);

      _table = new UsefulTable(_data);

      JScrollPane sp = new JScrollPane();

      sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      sp.setHorizontalScrollBarPolicy
          (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      _table.setShowVerticalLines(false);
      _table.setShowHorizontalLines(false);
      sp.setViewportView(_table);

      // The first row starts selected so Enter chooses it without any arrow key.
      _table.setRowSelectionInterval(0,0);
      UsefulTable.calcColumnWidths(_table, true);

      Dimension d=_table.getPreferredSize();
      // The popup shows at most STEP_SIZE rows, and a page key moves by the same amount. With
      // 16-pixel rows the table area is at most 320 pixels high, and never narrower than the
      // field.
      d.height=Math.min(_table.getRowHeight()*STEP_SIZE, d.height);
      d.width=Math.max(SearchField.this.getWidth(),d.width);

      _table.setPreferredScrollableViewportSize(d);

      // Alignment entries follow the column order of getColumnSpec; only RIGHT changes the
      // renderer, and null keeps the defaults.
      if ( getAlignments() != null ) {
        int[] aligns =getAlignments();
        for ( int i= 0; i<aligns.length; ++i) {
          if (aligns[i] == SwingConstants.RIGHT )
            _table.getColumnModel().getColumn(i).setCellRenderer(new RightRenderer());
        }
      }

      _popupPanel.add(sp,BorderLayout.CENTER);

      MouseListener mouseListener = new MouseAdapter() {
        // Pressing the mouse on the table chooses the row, and hovering moves the selection, so
        // the row picked is the one under the pointer.
        public void mousePressed(MouseEvent e) {
          choose();
        }
      };
      _table.addMouseListener(mouseListener);

      MouseMotionListener mouseMotionListener = new MouseMotionAdapter() {
        public void mouseMoved(MouseEvent e) {
          int index= _table.rowAtPoint(e.getPoint());
          _table.setRowSelectionInterval(index, index);
        }
      };
      _table.addMouseMotionListener(mouseMotionListener);
    }

    private void createDataFreeWindow() {
      JLabel label=new JLabel(NO_RESULTS[0].toString());
      label.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      _popupPanel.add(label,BorderLayout.CENTER);
    }

    private void createSearchingWindow() {
      JLabel label=new JLabel(SEARCHING[0].toString());
      label.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      _popupPanel.add(label,BorderLayout.CENTER);
    }

    private boolean _noData=false;

    public void selectNextItem(int step) {
      if (_noData) { return; }
      if (isVisible()) {
        int size = _data.getRowCount();

        // The row is clamped to the last one. With 45 rows, row 30 selected and a step of 20, row
        // 44 is selected.
        int newRow = Math.min(_table.getSelectedRow() + step, size-1);
        _table.setRowSelectionInterval(newRow,newRow);

        _table.scrollRectToVisible(_table.getCellRect(newRow, 0, true));
      }
    }

    public void selectPreviousItem(int step) {
      if (_noData) { return; }
      if (isVisible()) {
        int newRow = Math.max(_table.getSelectedRow() - step, 0);
        _table.setRowSelectionInterval(newRow,newRow);

        _table.scrollRectToVisible(_table.getCellRect(newRow, 0, true));
      }
    }

    /**
     * Chooses the object selected in the table.
     */
    public void choose() {
      if (_noData || _table.getSelectedRow() < 0) { return; }
      if (isVisible()) {
        Object selection =_data.getObjectAt(_table.getSelectedRow());
        setSelectionInternal(selection);
      }
    }
  }

  private class HotFilterListener implements DocumentListener {
    public void insertUpdate(DocumentEvent devt) {
      updateFilter(devt);
    }

    public void removeUpdate(DocumentEvent devt) {
      updateFilter(devt);
    }

    public void changedUpdate(DocumentEvent devt) {}
  }

  private class IdleListener implements DocumentListener {
    public void insertUpdate(DocumentEvent devt) {
      updateTimer(devt);
    }

    public void removeUpdate(DocumentEvent devt) {
      updateTimer(devt);
    }

    public void changedUpdate(DocumentEvent devt) {}
  }

  /**
   * Focus adapter that changes the search view to a non-active state
   * when the field loses focus.
   */
  private class IdleFocusAdapter extends FocusAdapter {
    public void focusLost(FocusEvent fevt) {
      killIdleTimer(); // just in case

      // Temporary focus loss is ignored, and focus moving between the text field and the button,
      // or to the results table or the combo box, keeps the search active.
      if (fevt.isTemporary()) { return; } // ignore it
      // focus moving to one of our own components does not end the search
      if (fevt.getOppositeComponent() != _searchClearButton
        && fevt.getOppositeComponent() != _searchContentTF
        && fevt.getOppositeComponent() != _table
          && fevt.getOppositeComponent() != _comboBox) {
        goToInactiveMode();
      }
    }
  }

  private class DefaultFilter implements SearchFilter {

    public Object[] filter(Object[] root, String filterString) {
      // Filter words split on whitespace and are matched as case-insensitive substrings, all of
      // which must appear. "jo sm" keeps "John Smith" because "JOHN SMITH" contains both "JO" and
      // "SM". Input order is kept.
      StringTokenizer st = new StringTokenizer(filterString);
      List<String> keyWords = new ArrayList<String>(st.countTokens());
      while (st.hasMoreTokens()) {
        keyWords.add(st.nextToken().toUpperCase());
      }
      List<Object> v = new ArrayList<Object>(root.length);
      for (int i=0;i<root.length;++i) {
          // With a column spec, only the first column's value is matched, not the object's
          // toString.
          String compareStr = (getColumnSpec() != null) ?
                        getColumnSpec()[0].getValue(_resultsRoot[i]).toString() : root[i].toString();
          if (containsAll(compareStr.toUpperCase(), keyWords)) {
            v.add(root[i]);
          }
        }

      return v.toArray(new Object[0]);
    }
  }
}
