/*
 * Builds each window of a demo application: a frame with File and Window menus, and a split pane
 * over a five-planet table. main hands the app to the event dispatch thread, and New Window builds
 * further frames the same way, each numbered by one shared counter.
 */
package shag.example;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import shag.App;
import shag.master.MasterTableSplitPane;
import shag.master.ToStringDetailPanel;
import shag.menu.WindowMenu;
import shag.table.BeanColumn;
import shag.table.BeanTableModel;

/**
 * A small application showing a table of planets beside the selected one's
 * text, with File and Window menus.
 */
public class ExampleApp extends App
{
    public static void main(String[] args)
    {
        // SwingUtilities.invokeLater takes a Runnable, so the App instance itself runs on the
        // event dispatch thread.
        SwingUtilities.invokeLater(new ExampleApp());
    }

    public String getAppName()
    {
        return "Shag Example";
    }

    protected JFrame getStartupFrame()
    {
        return createFrame();
    }

    private JFrame createFrame()
    {
        // The pre-increment numbers frames from 1: the first is "Shag Example 1", the next "Shag
        // Example 2"; closing a frame never lowers the count.
        JFrame f = new JFrame(getAppName() + " " + (++_frameCount));
        // Closing one window disposes only that frame and leaves the others open.
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        JMenu file = new JMenu("File");
        file.add(new JMenuItem("About")).addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aevt)
            {
                showAboutBox();
            }
        });
        file.add(new JMenuItem("New Window")).addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aevt)
            {
                // Each new window gets its own menus and its own model, not a view of this frame's
                // data.
                open(createFrame());
            }
        });
        file.add(new JMenuItem("Quit")).addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent aevt)
            {
                quit();
            }
        });
        JMenuBar bar = new JMenuBar();
        bar.add(file);
        bar.add(new WindowMenu(this));
        f.setJMenuBar(bar);

        BeanTableModel model = new BeanTableModel(new BeanColumn[] {
            BeanColumn.create("Name", "name", String.class),
            BeanColumn.create("Moons", "moons", Integer.class) });
        model.setData(new Object[] {
            new Planet("Mercury", 0), new Planet("Venus", 0), new Planet("Earth", 1),
            new Planet("Mars", 2), new Planet("Jupiter", 95) });
        f.getContentPane().add(new MasterTableSplitPane(model, new ToStringDetailPanel(), "detail"));
        f.setSize(640, 250);
        return f;
    }

    /** A bean shown in the example's table. */
    public static class Planet
    {
        public Planet(String name, int moons)
        {
            _name = name;
            _moons = moons;
        }

        public String getName()
        {
            return _name;
        }

        /**
         * Returns the boxed field to match the column's Integer class.
         */
        public Integer getMoons()
        {
            return _moons;
        }

        public String toString()
        {
            // Singular only for exactly one: Earth gives "Earth has 1 moon", Mars "Mars has 2
            // moons", Mercury "Mercury has 0 moons".
            return _name + " has " + _moons + (_moons == 1 ? " moon" : " moons");
        }

        private String _name;
        private Integer _moons;
    }

    private int _frameCount;
}
