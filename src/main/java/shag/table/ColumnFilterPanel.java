package shag.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.table.TableModel;

/**
 * A panel that provides GUI control over column filter values for a
 * {@link ColumnFilterableTableModel}.
 */
public class ColumnFilterPanel extends JPanel implements CaretListener
{
  /**
   * Constructs a <code>ColumnFilterPanel</code>.
   */
  public ColumnFilterPanel()
  {
    // Tab order runs through the filter fields, then Clear All, then wraps back to the first
    // field.
    setFocusTraversalPolicy(new FilterFocusTraversalPolicy());
    setFocusCycleRoot(true);
    createUI();
  }

  /**
   * Sets the table model that the view will read from.
   *
   * @param t
   *   The table model to read column data from.
   * @param cf
   *   A ColumnFilterable interface which the new ColumnFilter entries will be
   *   applied to.
   */
  public void setModel(TableModel t, ColumnFilterable cf)
  {
    _model = t;
    _cf = cf;
    // All filter fields are rebuilt, so setModel must come before setFilterFocus.
    buildFilters();
  }

  public void setFilterFocus(int col)
  {
    // col is a model column index. One field is made per column in order, so list index equals
    // column, and an out-of-range col throws.
    _cffList.get(col).requestFocus();
    _cffList.get(col).selectAll();
  }

  // Builds the visual interface for a ColumnFilterPanel
  private void createUI()
  {
    setLayout(new BorderLayout(0, 5));

    setBorder(BorderFactory.createCompoundBorder(
      UIManager.getBorder("PopupMenu.border"),
      BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    // Set up the filter panel
    _filterPanel = new JPanel();
    _filterPanel.setLayout(new GridBagLayout());
    add(_filterPanel, BorderLayout.CENTER);

    // Set up the button panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

    _clearAllButton = new JButton("Clear All");
    _clearAllButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent aevt)
        {
          doClearAll();
        }
      });

    buttonPanel.add(_clearAllButton);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(Box.createHorizontalStrut(5));

    add(buttonPanel, BorderLayout.SOUTH);
  }

  // Repopulates the contents of the panel to reflect the settings in the
  // assigned model.
  private void buildFilters()
  {
    // The listener is detached so discarded fields can no longer change filters.
    for(ColumnFilterField cff : _cffList) {
      cff.removeCaretListener(this);
    }
    _filterPanel.removeAll();
    _cffList.clear();

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(0, 0, 5, 0);

    for(int col=0; col<_model.getColumnCount(); col++)
    {
      // The label takes one cell, and the field below spans the rest of the row, giving one row
      // per column.
      gbc.anchor = GridBagConstraints.WEST;
      gbc.weightx = 0;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.NONE;

      _filterPanel.add(new JLabel(_model.getColumnName(col) + ": "), gbc);

      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      ColumnFilterField cff = new ColumnFilterField(col);

      _filterPanel.add(cff, gbc);
      _cffList.add(cff);

      // An existing filter prefills the field with its parameter's text. A filter with a null
      // parameter leaves the field empty.
      ValueFilter vf =
        _cf.getColumnFilters().get(col);

      if(vf != null) {
        if(vf.getParameter() != null) {
          cff.setText(vf.getParameter().toString());
        }
        else cff.setText("");
      }
      // Attached after the prefill, so the prefill leaves the existing filter as it is.
      cff.addCaretListener(this);
    }
    // The panel may already be on screen, so the new fields are laid out and painted.
    _filterPanel.revalidate();
    _filterPanel.repaint();
  }

  // Performs the actions required for the "Clear All" button.
  private void doClearAll()
  {
    // Filters are cleared through the caret events these text changes raise, not by calling
    // clearAllColumnFilters.
    for(ColumnFilterField cff : _cffList) {
      cff.setText("");
    }
  }

  // Caret listener for filter field changes.
  private void updateFilters(ColumnFilterField cff)
  {
    // Empty text removes the column's filter. Date columns get a DateFilter and every other class
    // a starts-with string filter.
    if(!"".equals(cff.getText())) {
      if(_model.getColumnClass(cff.column) == Date.class) {
        _cf.setColumnFilter(cff.column, new DateFilter(cff.getText()));
      }
      else {
        _cf.setColumnFilter(cff.column,
          new StartsWithStringFilter(cff.getText()));
      }
    }
    else {
      _cf.setColumnFilter(cff.column, null);
    }

    // The whole table is refiltered on every caret change, not only when editing finishes.
    _cf.applyColumnFilters();
  }

  // Implements the CaretListener interface.
  public void caretUpdate(CaretEvent cevt)
  {
    // The source is always a ColumnFilterField, since this listener is attached only to those
    // fields.
    updateFilters((ColumnFilterField)cevt.getSource());
  }

  private class FilterFocusTraversalPolicy extends FocusTraversalPolicy
  {
    // Implements the FocusTraversalPolicy interface.
    public Component getComponentAfter(Container focusCycleRoot, Component c)
    {
      // A component outside the field list gets null, except Clear All, which wraps to the first
      // field. The last field leads to Clear All.
      int i = _cffList.indexOf(c);

      if(i == -1) {
        if(c == _clearAllButton) return getFirstComponent(focusCycleRoot);
        else return null;
      }

      if(i < _cffList.size() - 1) {
        return _cffList.get(i+1);
      }
      else return getLastComponent(focusCycleRoot);
    }

    // Implements the FocusTraversalPolicy interface.
    public Component getComponentBefore(Container focusCycleRoot, Component c)
    {
      int i = _cffList.indexOf(c);

      if(i == -1) {
        // Going back from Clear All reaches the last field, and going back from the first field
        // reaches Clear All.
        if(c == _clearAllButton) return _cffList.get(_cffList.size() - 1);
        else return null;
      }

      if(i == 0) return getLastComponent(focusCycleRoot);
      else return _cffList.get(i - 1);
    }

    // Implements the FocusTraversalPolicy interface.
    public Component getDefaultComponent(Container focusCycleRoot)
    {
      // Select first field, because there are no returns in this
      // dialog.
      return _cffList.get(0);
    }

    // Implements the FocusTraversalPolicy interface.
    public Component getFirstComponent(Container c)
    {
      return _cffList.get(0);
    }

    // Implements the FocusTraversalPolicy interface.
    public Component getInitialComponent(Window w)
    {
      return _cffList.get(0);
    }

    // Implements the FocusTraversalPolicy interface.
    public Component getLastComponent(Container c)
    {
      return _clearAllButton;
    }
  } // FilterFocusTraversalPolicy

  private class ColumnFilterField extends JTextField
  {
    public ColumnFilterField(int col)
    {
      // The 20 sets the field's preferred width in columns, not a text limit.
      super(20);

      column = col;
    }

    public int column;
  } // ColumnFilterField

  // Instance attributes
  private TableModel _model;
  private ColumnFilterable _cf;
  private JPanel _filterPanel;
  private JButton _clearAllButton;
  private List<ColumnFilterField> _cffList = new ArrayList<ColumnFilterField>();
}
