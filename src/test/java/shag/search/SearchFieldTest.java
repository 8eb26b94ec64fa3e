/*
 * Drives a SearchField inside a real frame with synthetic key and mouse events on the event
 * dispatch thread. It checks the results popup, the selection callback and where focus ends up.
 * open builds the frame and waits until the text field has focus. Each test then types, presses
 * keys and polls with waitFor until the popup, its row count or the callback list reach the
 * expected state. The static _Calls counter records searcher calls, and _Gate, when set, holds the
 * searcher so the "Searching..." state can be seen; tearDown releases it, closes any popup with
 * Escape and disposes the frame.
 */
package shag.search;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.*;

import org.junit.After;
import org.junit.Test;

import shag.table.BeanColumn;
import shag.util.RightRenderer;

public class SearchFieldTest
{
 /**
  * Row bean for the results table. toString appends " of Tyre", so locked() can tell that the text
  * field shows a chosen object rather than typed text.
  */
 public static class Person
 {
  Person(String name) { _name= name; }
  public String getName() { return _name; }
  public int getLength() { return _name.length(); }
  public String toString() { return _name + " of Tyre"; }
  private String _name;
 }

 /**
  * "jo" matches the first four names and "bo" the last two. "ma" matches only Mary Jolly, which is
  * what the single-result tests rely on.
  */
 static final String[] NAMES= {"John Smith", "Joan Smythe", "Jody Jones", "Mary Jolly", "Bob Brown", "Bobby Tables"};
 /**
  * Shared across threads because search runs off the test thread; open resets it so each test
  * counts only its own searches.
  */
 static final AtomicInteger _Calls= new AtomicInteger();
 /**
  * Written by the test thread and read by the searcher thread; while null, searches run without
  * waiting.
  */
 static volatile CountDownLatch _Gate;

 static class Field extends SearchField
 {
  Field(boolean withDropDown) { super(withDropDown); }
  public Searcher getSearcher()
  {
   // Keeps each name that contains every space-separated word of the text, ignoring case. For
   // example "o S" gives words O and S, matching John Smith, Joan Smythe, Jody Jones and Bobby
   // Tables.
   return new Searcher() {
    public Object[] search(String text)
    {
     _Calls.incrementAndGet();
     // Blocks until the test counts the gate down, which keeps the popup in its pending state long
     // enough to be observed.
     try { if (_Gate != null) _Gate.await(); } catch (InterruptedException e) {}
     List<Person> found= new ArrayList<Person>();
     for (String n : NAMES)
     {
      boolean all= true;
      for (String w : text.toUpperCase().split(" "))
       all&= n.toUpperCase().contains(w);
      if (all) found.add(new Person(n));
     }
     return found.toArray();
    }
   };
  }
  /**
   * Columns read the name and length bean properties. The RIGHT alignment for the second column is
   * what testSearchAndChoose checks through RightRenderer.
   */
  public BeanColumn[] getColumnSpec()
  {
   return new BeanColumn[] {BeanColumn.create("Name", "name", String.class),
                            BeanColumn.create("Length", "length", Integer.class)};
  }
  public int[] getAlignments() { return new int[] {SwingConstants.LEFT, SwingConstants.RIGHT}; }
 }

 /**
  * The callback records each chosen object in _heard, and _other is a second focusable field to
  * move focus onto. The final wait retries toFront and requestFocus until the text field really
  * owns focus, because send targets whatever component owns focus.
  */
 private void open(final boolean withDropDown) throws Exception
 {
  _Calls.set(0);
  EventQueue.invokeAndWait(() -> {
   _frame= new JFrame("search");
   _field= new Field(withDropDown);
   _other= new JTextField(10);
   _field.setSearchSelectionCallback(o -> _heard.add(o));
   _frame.add(_field, BorderLayout.NORTH);
   _frame.add(_other, BorderLayout.SOUTH);
   _frame.setBounds(20, 20, 300, 200);
   _frame.setVisible(true);
   _tf= _field.getTextField();
  });
  waitFor(() -> { _frame.toFront(); _tf.requestFocus(); return _tf.isFocusOwner(); });
 }

 @After
 public void tearDown() throws Exception
 {
  // Releases a searcher still blocked on the gate before clearing it, so that thread can finish.
  if (_Gate != null) _Gate.countDown();
  _Gate= null;
  if (_frame == null) return;
  if (onEdt(() -> popup() != null)) key(KeyEvent.VK_ESCAPE);
  waitFor(() -> popup() == null);
  EventQueue.invokeAndWait(() -> _frame.dispose());
 }

 private interface Check { boolean ok() throws Exception; }

 /**
  * The one-element arrays carry the result and any exception out of the lambda, and the exception
  * is rethrown on the calling thread.
  */
 private boolean onEdt(Check c) throws Exception
 {
  boolean[] r= new boolean[1];
  Exception[] x= new Exception[1];
  EventQueue.invokeAndWait(() -> { try { r[0]= c.ok(); } catch (Exception e) { x[0]= e; } });
  if (x[0] != null) throw x[0];
  return r[0];
 }

 /**
  * Polls every 20 ms with no limit of its own; the test timeouts bound it.
  */
 private void waitFor(Check c) throws Exception
 {
  while (!onEdt(c)) Thread.sleep(20);
 }

 /**
  * Dispatches straight to the current focus owner, bypassing the system queue. If nothing has
  * focus, owner is null and the call throws NullPointerException.
  */
 private void send(int id, int code, char ch, int mods) throws Exception
 {
  EventQueue.invokeAndWait(() -> {
   Component owner= KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
   owner.dispatchEvent(new KeyEvent(owner, id, System.currentTimeMillis(), mods, code, ch));
  });
 }

 private void key(int code) throws Exception
 {
  send(KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED, 0);
 }

 /**
  * Each character is sent as KEY_PRESSED followed by KEY_TYPED; text components insert characters
  * on KEY_TYPED.
  */
 private void type(String s) throws Exception
 {
  for (char c : s.toCharArray())
  {
   send(KeyEvent.KEY_PRESSED, KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
   send(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c, 0);
  }
 }

 private void click(Component c, int x, int y) throws Exception
 {
  for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
   EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id,
     System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
 }

 /**
  * Returns the first visible JWindow owned by the frame, or null when no popup is showing.
  */
 private JWindow popup()
 {
  for (Window w : _frame.getOwnedWindows())
   if (w instanceof JWindow && w.isVisible()) return (JWindow)w;
  return null;
 }

 /**
  * Depth-first search that returns the first component of the given type.
  */
 private <T> T find(Container c, Class<T> type)
 {
  for (Component x : c.getComponents())
  {
   if (type.isInstance(x)) return type.cast(x);
   T t= (x instanceof Container) ? find((Container)x, type) : null;
   if (t != null) return t;
  }
  return null;
 }

 /**
  * Relies on the button being the field's second child.
  */
 private JButton button() { return (JButton)_field.getComponent(1); }

 private JTable table() { return (popup() == null) ? null : find(popup(), JTable.class); }

 /**
  * Returns -1 when there is no popup, so "no popup" stays distinct from an empty table.
  */
 private int rows() { return (table() == null) ? -1 : table().getRowCount(); }

 /**
  * Reads the status text in the popup, such as "Searching..." or "(no matches were found)".
  */
 private String label()
 {
  JLabel l= (popup() == null) ? null : find(popup(), JLabel.class);
  return (l == null) ? null : l.getText().trim();
 }

 private int selected() throws Exception
 {
  int[] r= new int[1];
  EventQueue.invokeAndWait(() -> r[0]= table().getSelectedRow());
  return r[0];
 }

 /**
  * True when the text field shows the chosen object's string, the field's own search text is empty
  * and the popup is closed.
  */
 private boolean locked(String name)
 {
  return _tf.getText().equals(name + " of Tyre") && _field.getText().equals("") && popup() == null;
 }

 @Test(timeout=10000)
 public void testSearchAndChoose() throws Exception
 {
  open(false);
  _Gate= new CountDownLatch(1);
  type("jo");
  key(KeyEvent.VK_ENTER);
  waitFor(() -> "Searching...".equals(label()));
  _Gate.countDown();
  // Besides the four rows, this waits for focus to be back in the text field and for the popup to
  // be exactly as tall as its content.
  waitFor(() -> rows() == 4 && _tf.isFocusOwner()
          && popup().getHeight() == popup().getContentPane().getPreferredSize().height);
  assertTrue(onEdt(() -> table().getColumnModel().getColumn(1).getCellRenderer() instanceof RightRenderer));
  // The test expects the header click to sort by name (Joan, Jody, John, Mary). That is why row 1
  // picked later is Jody Jones; in NAMES order it would be Joan Smythe.
  click(table().getTableHeader(), 5, 5);
  key(KeyEvent.VK_ENTER);
  // Enter with no row selected must choose nothing.
  assertTrue(onEdt(() -> rows() == 4 && _heard.isEmpty()));
  // Down, Down, Up and Page Down end on the last row, 3.
  for (int k : new int[] {KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_PAGE_DOWN})
   key(k);
  assertEquals(3, selected());
  key(KeyEvent.VK_PAGE_UP);
  key(KeyEvent.VK_DOWN);
  assertEquals(1, selected());
  key(KeyEvent.VK_ENTER);
  waitFor(() -> _heard.size() == 1);
  assertEquals("Jody Jones", ((Person)_heard.get(0)).getName());
  assertTrue(onEdt(() -> locked("Jody Jones")));
 }

 @Test(timeout=10000)
 public void testMinimumLengthAndNoMatches() throws Exception
 {
  open(false);
  // A single character with Enter must neither open a popup nor call the searcher.
  type("j");
  key(KeyEvent.VK_ENTER);
  Thread.sleep(1000);
  assertTrue(onEdt(() -> popup() == null));
  assertEquals(0, _Calls.get());
  // The text becomes "jzz", which matches nothing.
  type("zz");
  key(KeyEvent.VK_ENTER);
  waitFor(() -> "(no matches were found)".equals(label()));
  key(KeyEvent.VK_DOWN);
  key(KeyEvent.VK_ENTER);
  assertTrue(onEdt(() -> "(no matches were found)".equals(label()) && _heard.isEmpty()));
 }

 @Test(timeout=10000)
 public void testNarrowingAndNewSearch() throws Exception
 {
  open(false);
  // Typing alone, without Enter, starts the search.
  type("jo");
  waitFor(() -> rows() == 4);
  key(KeyEvent.VK_TAB);
  send(KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED, InputEvent.SHIFT_DOWN_MASK);
  waitFor(() -> _tf.isFocusOwner());
  // Narrowing to "jo S", then "jo S of", and backspacing again must filter the first result
  // locally; _Calls stays 1.
  type(" S");
  assertTrue(onEdt(() -> rows() == 3));
  type(" of");
  assertTrue(onEdt(() -> "(no matches were found)".equals(label())));
  for (int i= 0; i < 3; i++) key(KeyEvent.VK_BACK_SPACE);
  Thread.sleep(1000);
  assertTrue(onEdt(() -> rows() == 3));
  assertEquals(1, _Calls.get());
  // Deleting the leading "j" leaves "o S", which no longer extends the first query. This forces a
  // second search that finds four rows.
  key(KeyEvent.VK_HOME);
  key(KeyEvent.VK_DELETE);
  waitFor(() -> rows() == 4);
  assertEquals(2, _Calls.get());
 }

 @Test(timeout=10000)
 public void testSingleResultAndClearAndFocus() throws Exception
 {
  open(false);
  type("ma");
  key(KeyEvent.VK_ENTER);
  waitFor(() -> _heard.size() == 1 && locked("Mary Jolly"));
  EventQueue.invokeAndWait(() -> {
   // With auto-select off, a single match stays in the popup until Enter. Clear-and-focus then
   // empties the field and keeps focus in it.
   _field.setAutoSelectOnSingleResult(false);
   _field.setClearAndFocusAfterSelection(true);
   button().doClick();
  });
  waitFor(() -> _tf.isFocusOwner());
  type("ma");
  key(KeyEvent.VK_ENTER);
  waitFor(() -> rows() == 1);
  key(KeyEvent.VK_ENTER);
  waitFor(() -> _heard.size() == 2);
  assertEquals("Mary Jolly", ((Person)_heard.get(1)).getName());
  assertTrue(onEdt(() -> _tf.getText().equals("") && _tf.isFocusOwner() && popup() == null));
  type("bo");
  key(KeyEvent.VK_ENTER);
  assertTrue(onEdt(() -> popup() != null));
 }

 @Test(timeout=10000)
 public void testDropDownAndDisabled() throws Exception
 {
  open(true);
  EventQueue.invokeAndWait(() -> {
   // Picking a combo item reports the item itself and shows it as locked text.
   _field.setComboBoxModel(new DefaultComboBoxModel<Object>(new Object[] {"Alpha", "Beta"}));
   find(_field, JComboBox.class).showPopup();
   find(_field, JComboBox.class).setSelectedIndex(1);
  });
  waitFor(() -> _heard.size() == 1);
  assertTrue(onEdt(() -> "Beta".equals(_heard.get(0)) && _tf.getText().equals("Beta") && _field.getText().equals("")));
  EventQueue.invokeAndWait(() -> button().doClick());
  waitFor(() -> _tf.isFocusOwner());
  type("ma");
  key(KeyEvent.VK_ENTER);
  waitFor(() -> locked("Mary Jolly") && button().isFocusOwner());
  EventQueue.invokeAndWait(() -> _tf.requestFocus());
  waitFor(() -> _tf.isFocusOwner());
  // Leaving the field with unsubmitted text must restore the earlier choice and fire no callback.
  type("zz");
  EventQueue.invokeAndWait(() -> _other.requestFocus());
  waitFor(() -> _other.isFocusOwner());
  assertTrue(onEdt(() -> locked("Mary Jolly") && _heard.size() == 2 && "Mary Jolly".equals(((Person)_heard.get(1)).getName())));
  EventQueue.invokeAndWait(() -> _field.setEnabled(false));
  assertFalse(_tf.isEnabled() || button().isEnabled() || find(_field, JComboBox.class).isEnabled());
 }

 @Test(timeout=10000)
 public void testClearAndLeaveRestores() throws Exception
 {
  open(false);
  type("bo");
  key(KeyEvent.VK_ENTER);
  waitFor(() -> rows() == 2);
  Rectangle r= table().getCellRect(1, 0, true);
  // Clicks the centre area of row 1, which is Bobby Tables.
  click(table(), r.x + 5, r.y + 5);
  waitFor(() -> _heard.size() == 1 && locked("Bobby Tables"));
  EventQueue.invokeAndWait(() -> button().doClick());
  // The button turns the locked choice back into editable text.
  waitFor(() -> _tf.isFocusOwner() && _field.getText().equals("Bobby Tables of Tyre"));
  type("jo");
  click(button(), 5, 5);
  waitFor(() -> rows() == 4);
  key(KeyEvent.VK_DOWN);
  assertEquals(1, selected());
  // Leaving while the popup is open must drop the pending selection and restore the locked choice.
  click(_other, 5, 5);
  waitFor(() -> locked("Bobby Tables"));
  assertTrue(onEdt(() -> _other.isFocusOwner()));
  EventQueue.invokeAndWait(() -> button().doClick());
  waitFor(() -> _tf.isFocusOwner());
  type("jo");
  key(KeyEvent.VK_ENTER);
  waitFor(() -> rows() == 4);
  key(KeyEvent.VK_TAB);
  key(KeyEvent.VK_TAB);
  assertTrue(onEdt(() -> locked("Bobby Tables") && _other.isFocusOwner()));
  assertEquals(1, _heard.size());
 }

 /**
  * Synchronized because the callback adds to it while the test thread reads it.
  */
 private List<Object> _heard= Collections.synchronizedList(new ArrayList<Object>());
 private JFrame _frame;
 private Field _field;
 private JTextField _tf;
 private JTextField _other;
}
