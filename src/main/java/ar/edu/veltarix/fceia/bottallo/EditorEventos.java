/*
 * Swing window that builds an ordered sequence of events for the parent statechart window,
 * starting from the set of names passed in through setEvents. The left column lists the distinct
 * names. The middle column appends entries to the read-only text area on the right: the selected
 * names repeated a number of times, a timed entry in braces, or Utils.DRAW. It also removes the
 * last entry or all of them, and loads or saves the sequence as an .evs file with one entry per
 * line. Every entry placed in the text area is followed by EVENT_SEPARATOR, and the handlers keep
 * the Eventos counter in step through changeEventValue. Aceptar copies the text into the parent's
 * textAreaEventos and closes the window, while Cancelar, Salir and the title bar close it without
 * copying.
 */
package ar.edu.veltarix.fceia.bottallo;

import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.filechooser.FileNameExtensionFilter;

public class EditorEventos extends javax.swing.JFrame
{

    /**
     * Each editor keeps the parent given to its constructor.
     */
    private Statecharts statechart; // el padre :)
    /**
     * Every handler that adds to the selection writes this string after the entry. Saving splits
     * on it and deleting the last entry searches backwards for it, so both depend on that layout.
     */
    private static final String EVENT_SEPARATOR = " - ";

    private javax.swing.JButton buttonAceptar;
    private javax.swing.JButton buttonArchivoAbrir;
    private javax.swing.JButton buttonArchivoGuardar;
    private javax.swing.JButton buttonBorrarTodo;
    private javax.swing.JButton buttonBorrarUltimo;
    private javax.swing.JButton buttonCancelar;
    private javax.swing.JButton buttonCantidad;
    private javax.swing.JButton buttonDraw;
    private javax.swing.JButton buttonTiempo;
    private javax.swing.JMenuItem itemAceptar;
    private javax.swing.JMenuItem itemAcercaDe;
    private javax.swing.JMenuItem itemSalir;
    private javax.swing.JScrollPane scrollSeleccionados;
    /**
     * Red bold-italic message line under the controls. Handlers set it when input is missing or a
     * file fails, and only a successful repeat of selected names clears it again.
     */
    private javax.swing.JLabel labelAdvertencia;
    private javax.swing.JLabel labelBorrarTodo;
    private javax.swing.JLabel labelBorrarUltimo;
    private javax.swing.JLabel labelCantidad;
    private javax.swing.JLabel labelDraw;
    private javax.swing.JLabel labelEventos;
    private javax.swing.JLabel labelExistentes;
    private javax.swing.JLabel labelSeleccionados;
    private javax.swing.JLabel labelTiempo;
    /**
     * Shows the model built by setEvents. Its selected values are what the repeat button appends,
     * and its whole contents are the names a loaded file may contain.
     */
    private javax.swing.JList listExistentes;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menu;
    private javax.swing.JMenu menuAyuda;
    private javax.swing.JMenu menuOpciones;
    private javax.swing.JPanel panelArchivo;
    private javax.swing.JPanel panelBorrarUltimo;
    private javax.swing.JPanel panelBorrarUltimoTodo;
    private javax.swing.JPanel panelCantidad;
    private javax.swing.JPanel panelCentral;
    private javax.swing.JPanel panelDerecho;
    private javax.swing.JPanel panelDraw;
    private javax.swing.JPanel panelEventos;
    private javax.swing.JPanel panelIzquierdo;
    private javax.swing.JPanel panelTiempo;
    private javax.swing.JScrollPane scrollExistentes;
    /**
     * The sequence being built. It is not editable, so its text changes only through the handlers
     * below.
     */
    private javax.swing.JTextArea textAreaSeleccionados;
    /**
     * Repeat count for the selected names; an empty field means once.
     */
    private javax.swing.JTextField textCantidad;
    /**
     * Read-only counter of entries in the sequence. It starts at "0", and changeEventValue parses
     * it and writes it back.
     */
    private javax.swing.JTextField textEventos;
    private javax.swing.JTextField textTiempo;

    /**
     * The widgets are built before the parent is stored. That order is enough, because statechart
     * is read only later, when Aceptar is chosen.
     */
    public EditorEventos(Statecharts st)
    {
        initComponents();
        statechart = st;
    }

    /**
     * Gives a total order on event names: case-insensitive first, then exact. For example "b",
     * "B", "a" sort as "a", "B", "b", since "B" precedes "b" in plain String order. Both arguments
     * must be Strings, or the casts throw ClassCastException.
     */
    private class AlphabeticComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            String s1 = (String) o1;
            String s2 = (String) o2;
            // Names equal but for case are ordered exactly, so equal names end up side by side.
            int c = s1.toLowerCase().compareTo(s2.toLowerCase());
            return c != 0 ? c : s1.compareTo(s2);
        }
    };

    /**
     * Establece la lista de eventos existentes
     * @param events eventos separados por ':'
     */
    protected void setEvents(String events)
    {
        // quitar UNSET_COMPONENT, timeout y separadores vacios
        events = events.replaceAll(Utils.UC, "");
        // Each letter is matched in both cases, so any casing of the word is removed, and it is
        // removed wherever it occurs in the string, not only as a whole name.
        events = events.replaceAll("[Tt][Ii][Mm][Ee][Oo][Uu][Tt]", "");
        // Removing names above leaves empty slots between colons. Each run of colons becomes one
        // ":", so "a:::b" turns into "a:b", and a leading one goes, so no entry is empty.
        events = events.replaceAll(":+", ":").replaceAll("^:", "");

        // split drops trailing empty strings.
        String[] evs = events.split(":");
        // The sort ignores case first, so names that differ only in case end up next to each
        // other. Exact duplicates are always adjacent, which the duplicate pass below relies on.
        Arrays.sort(evs, new AlphabeticComparator());

        /* Conjuntizar
         * remover duplicados
         */
        int x = 0;
        // Duplicates are removed by marking. After the sort, equal strings are neighbours, so each
        // element equal to its right neighbour is set to null and counted in x, and the last copy
        // of each run survives. Example: ["a","a","a","b"] nulls indices 0 and 1, giving x = 2.
        // The loop stops one short of the end so that evs[i + 1] stays in range.
        for (int i = 0; i < evs.length - 1; ++i)
        {
            if (evs[i].equals(evs[i + 1]))
            {
                evs[i] = null;
                ++x;
            }
        }

        // The size is the original length minus the marked copies, 4 - 2 = 2 in the example above,
        // which is exactly the number of non-null slots the next loop fills.
        String[] uevs = new String[evs.length - x];

        int j = 0;
        // Survivors are copied in their sorted order, and j advances only on a copy, so uevs has
        // no gaps.
        for (int i = 0; i < evs.length; ++i)
        {

            if (evs[i] != null)
            {
                uevs[j] = evs[i];
                ++j;
            }
        }

        // Mostrar eventos
        listExistentes.setModel(new javax.swing.AbstractListModel()
        {

            // The anonymous model serves the captured uevs array. Each call to setEvents installs
            // a new model, replacing whatever the list showed before.
            public int getSize()
            {
                return uevs.length;
            }

            public Object getElementAt(int i)
            {
                return uevs[i];
            }
        });
    }

    /**
     * Builds the frame as three columns: the existing names, the controls, and the selection with
     * Aceptar and Cancelar. Each control row is a small panel laid out with GroupLayout and then
     * added to panelCentral. Handlers are connected through anonymous listeners that forward to
     * the private methods below. pack at the end sizes the frame from the preferred sizes of its
     * children.
     */
    private void initComponents()
    {


        mainPanel = new javax.swing.JPanel();
        panelIzquierdo = new javax.swing.JPanel();
        labelExistentes = new javax.swing.JLabel();
        scrollExistentes = new javax.swing.JScrollPane();
        listExistentes = new javax.swing.JList();
        panelCentral = new javax.swing.JPanel();
        panelCantidad = new javax.swing.JPanel();
        labelCantidad = new javax.swing.JLabel();
        textCantidad = new javax.swing.JTextField();
        buttonCantidad = new javax.swing.JButton();
        panelTiempo = new javax.swing.JPanel();
        labelTiempo = new javax.swing.JLabel();
        textTiempo = new javax.swing.JTextField();
        buttonTiempo = new javax.swing.JButton();
        panelDraw = new javax.swing.JPanel();
        labelDraw = new javax.swing.JLabel();
        buttonDraw = new javax.swing.JButton();
        panelBorrarUltimo = new javax.swing.JPanel();
        labelBorrarUltimo = new javax.swing.JLabel();
        buttonBorrarUltimo = new javax.swing.JButton();
        panelBorrarUltimoTodo = new javax.swing.JPanel();
        labelBorrarTodo = new javax.swing.JLabel();
        buttonBorrarTodo = new javax.swing.JButton();
        panelArchivo = new javax.swing.JPanel();
        buttonArchivoAbrir = new javax.swing.JButton();
        buttonArchivoGuardar = new javax.swing.JButton();
        panelEventos = new javax.swing.JPanel();
        labelEventos = new javax.swing.JLabel();
        textEventos = new javax.swing.JTextField();
        labelAdvertencia = new javax.swing.JLabel();
        panelDerecho = new javax.swing.JPanel();
        labelSeleccionados = new javax.swing.JLabel();
        scrollSeleccionados = new javax.swing.JScrollPane();
        textAreaSeleccionados = new javax.swing.JTextArea();
        buttonAceptar = new javax.swing.JButton();
        buttonCancelar = new javax.swing.JButton();
        menu = new javax.swing.JMenuBar();
        menuOpciones = new javax.swing.JMenu();
        itemAceptar = new javax.swing.JMenuItem();
        itemSalir = new javax.swing.JMenuItem();
        menuAyuda = new javax.swing.JMenu();
        itemAcercaDe = new javax.swing.JMenuItem();

        // Closing this window with the title bar only disposes it, as Cancel and Salir do.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Editor de Eventos");
        setMinimumSize(new java.awt.Dimension(480, 330));
        setResizable(false);
        // With one row and zero columns, GridLayout creates one equal-width column per panel
        // added: left, central and right, in the order they are added below.
        mainPanel.setLayout(new java.awt.GridLayout(1, 0));

        panelIzquierdo.setLayout(new java.awt.BorderLayout());

        labelExistentes.setText("Lista de Eventos Existentes");
        panelIzquierdo.add(labelExistentes, java.awt.BorderLayout.NORTH);

        listExistentes.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                listExistentesFocusGained(evt);
            }
        });

        scrollExistentes.setViewportView(listExistentes);

        panelIzquierdo.add(scrollExistentes, java.awt.BorderLayout.CENTER);

        mainPanel.add(panelIzquierdo);

        panelCentral.setLayout(new java.awt.GridBagLayout());

        panelCentral.setMaximumSize(new java.awt.Dimension(200, 100));
        panelCentral.setMinimumSize(new java.awt.Dimension(200, 100));
        labelCantidad.setText("Eventos");

        textCantidad.setColumns(4);
        textCantidad.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        buttonCantidad.setText(">>");
        buttonCantidad.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonCantidadActionPerformed(evt);
            }
        });

        GroupLayout panelCantidadLayout = new GroupLayout(panelCantidad);
        panelCantidad.setLayout(panelCantidadLayout);
        // The leading container gap of 42 can grow up to Short.MAX_VALUE, so any extra width goes
        // to the left and label, field and button stay against the right edge. The other rows use
        // the same pattern with their own minimum gaps.
        panelCantidadLayout.setHorizontalGroup(
                panelCantidadLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(panelCantidadLayout.createSequentialGroup().addContainerGap(42, Short.MAX_VALUE
                ).addComponent(labelCantidad
                ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED
                ).addComponent(textCantidad,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE
                ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED
                ).addComponent(buttonCantidad
                ).addContainerGap()));

        panelCantidadLayout.setVerticalGroup(
                panelCantidadLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(panelCantidadLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(textCantidad,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE
                ).addComponent(labelCantidad
                ).addComponent(buttonCantidad)));

        // A new constraints object is made for each child so that settings do not carry over.
        // REMAINDER ends the grid row, so each panel sits below the previous one. HORIZONTAL
        // stretches it to the column width, and the insets leave 5 pixels above and 1 below.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(
                5, 0, 1, 0);
        panelCentral.add(panelCantidad, gridBagConstraints);

        labelTiempo.setText("Tiempo ");

        textTiempo.setColumns(4);
        textTiempo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);

        buttonTiempo.setText(">>");
        buttonTiempo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonTiempoActionPerformed(evt);
            }
        });

        GroupLayout panelTiempoLayout = new GroupLayout(panelTiempo);
        panelTiempo.setLayout(panelTiempoLayout);
        panelTiempoLayout.setHorizontalGroup(
                panelTiempoLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(panelTiempoLayout.createSequentialGroup().addContainerGap(40, Short.MAX_VALUE
                ).addComponent(labelTiempo
                ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED
                ).addComponent(textTiempo,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE
                ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED
                ).addComponent(buttonTiempo
                ).addContainerGap()));

        panelTiempoLayout.setVerticalGroup(
                panelTiempoLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(panelTiempoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(textTiempo,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE
                ).addComponent(labelTiempo
                ).addComponent(buttonTiempo)));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(
                5, 0, 1, 0);
        panelCentral.add(panelTiempo, gridBagConstraints);

        labelDraw.setText("GRAFICAR STATUS");

        buttonDraw.setText(">>");
        buttonDraw.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonDrawActionPerformed(evt);
            }
        });

        GroupLayout panelDrawLayout = new GroupLayout(panelDraw);
        panelDraw.setLayout(panelDrawLayout);
        panelDrawLayout.setHorizontalGroup(
                panelDrawLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(GroupLayout.Alignment.TRAILING, panelDrawLayout.createSequentialGroup().addContainerGap(30, Short.MAX_VALUE
                ).addComponent(labelDraw, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE
                ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED
                ).addComponent(buttonDraw
                ).addContainerGap()));

        panelDrawLayout.setVerticalGroup(
                panelDrawLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(panelDrawLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buttonDraw
                ).addComponent(labelDraw)));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(
                5, 0, 1, 0);
        panelCentral.add(panelDraw, gridBagConstraints);

        labelBorrarUltimo.setText("Borrar último");

        buttonBorrarUltimo.setText("<");
        buttonBorrarUltimo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonBorrarUltimoActionPerformed(evt);
            }
        });

        GroupLayout panelBorrarUltimoLayout = new GroupLayout(panelBorrarUltimo);
        panelBorrarUltimo.setLayout(panelBorrarUltimoLayout);
        panelBorrarUltimoLayout.setHorizontalGroup(
                panelBorrarUltimoLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(GroupLayout.Alignment.TRAILING, panelBorrarUltimoLayout.createSequentialGroup().addContainerGap(68, Short.MAX_VALUE
                ).addComponent(labelBorrarUltimo
                ).addGap(4, 4, 4
                ).addComponent(buttonBorrarUltimo, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE
                ).addContainerGap()));

        panelBorrarUltimoLayout.setVerticalGroup(
                panelBorrarUltimoLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(panelBorrarUltimoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buttonBorrarUltimo
                ).addComponent(labelBorrarUltimo)));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(
                5, 0, 1, 0);
        panelCentral.add(panelBorrarUltimo, gridBagConstraints);

        labelBorrarTodo.setText("Borrar todo   ");

        buttonBorrarTodo.setText("<<");
        buttonBorrarTodo.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonBorrarTodoActionPerformed(evt);
            }
        });

        GroupLayout panelBorrarUltimoTodoLayout = new GroupLayout(panelBorrarUltimoTodo);
        panelBorrarUltimoTodo.setLayout(panelBorrarUltimoTodoLayout);
        panelBorrarUltimoTodoLayout.setHorizontalGroup(
                panelBorrarUltimoTodoLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(GroupLayout.Alignment.TRAILING, panelBorrarUltimoTodoLayout.createSequentialGroup().addContainerGap(68, Short.MAX_VALUE
                ).addComponent(labelBorrarTodo
                ).addGap(4, 4, 4
                ).addComponent(buttonBorrarTodo, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE
                ).addContainerGap()));

        panelBorrarUltimoTodoLayout.setVerticalGroup(
                panelBorrarUltimoTodoLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(panelBorrarUltimoTodoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(buttonBorrarTodo
                ).addComponent(labelBorrarTodo)));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(
                5, 0, 1, 0);
        panelCentral.add(panelBorrarUltimoTodo, gridBagConstraints);

        buttonArchivoAbrir.setMnemonic('R');
        buttonArchivoAbrir.setText("Abrir archivo ...");
        buttonArchivoAbrir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonArchivoAbrirActionPerformed(evt);
            }
        });

        buttonArchivoGuardar.setMnemonic('G');
        buttonArchivoGuardar.setText("Guardar archivo ...");
        buttonArchivoGuardar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonArchivoGuardarActionPerformed(evt);
            }
        });

        GroupLayout panelArchivoLayout = new GroupLayout(panelArchivo);
        panelArchivo.setLayout(panelArchivoLayout);
        panelArchivoLayout.setHorizontalGroup(
                panelArchivoLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(GroupLayout.Alignment.TRAILING, panelArchivoLayout.createSequentialGroup().addContainerGap(46, Short.MAX_VALUE
                ).addGroup(panelArchivoLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false
                ).addComponent(buttonArchivoGuardar, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
                ).addComponent(buttonArchivoAbrir, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 165, Short.MAX_VALUE)
                ).addContainerGap()));

        panelArchivoLayout.setVerticalGroup(
                panelArchivoLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(panelArchivoLayout.createSequentialGroup().addComponent(buttonArchivoAbrir
                ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE
                ).addComponent(buttonArchivoGuardar)));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(
                5, 0, 1, 0);
        panelCentral.add(panelArchivo, gridBagConstraints);

        labelEventos.setText("Eventos");

        // The counter cannot be typed into, and its initial "0" is the value that changeEventValue
        // first parses.
        textEventos.setEditable(false);
        textEventos.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        textEventos.setText("0");

        GroupLayout panelEventosLayout = new GroupLayout(panelEventos);
        panelEventos.setLayout(panelEventosLayout);
        panelEventosLayout.setHorizontalGroup(
                panelEventosLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(GroupLayout.Alignment.TRAILING, panelEventosLayout.createSequentialGroup().addContainerGap(73, Short.MAX_VALUE
                ).addComponent(labelEventos, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE
                ).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED
                ).addComponent(textEventos, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE
                ).addContainerGap()));

        panelEventosLayout.setVerticalGroup(
                panelEventosLayout.createParallelGroup(GroupLayout.Alignment.LEADING
                ).addGroup(panelEventosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(textEventos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE
                ).addComponent(labelEventos, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)));

        // Same row rules as the panels above, but with no insets.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        panelCentral.add(panelEventos, gridBagConstraints);

        labelAdvertencia.setFont(new java.awt.Font("Dialog", Font.BOLD | Font.ITALIC, 12));
        labelAdvertencia.setForeground(new java.awt.Color(204, 0, 0));
        panelCentral.add(labelAdvertencia, new java.awt.GridBagConstraints());

        mainPanel.add(panelCentral);

        panelDerecho.setLayout(new java.awt.GridBagLayout());

        labelSeleccionados.setText("Lista de Eventos Seleccionados");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        panelDerecho.add(labelSeleccionados, gridBagConstraints);

        // The sequence is one long line of entries joined by separators, so line wrapping within
        // the 20 columns keeps all of it visible in the 15 rows.
        textAreaSeleccionados.setColumns(20);
        textAreaSeleccionados.setEditable(false);
        textAreaSeleccionados.setLineWrap(true);
        textAreaSeleccionados.setRows(15);
        scrollSeleccionados.setViewportView(textAreaSeleccionados);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        panelDerecho.add(scrollSeleccionados, gridBagConstraints);

        buttonAceptar.setMnemonic('A');
        buttonAceptar.setText("Aceptar");
        buttonAceptar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonAceptarActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        panelDerecho.add(buttonAceptar, gridBagConstraints);

        buttonCancelar.setMnemonic('C');
        buttonCancelar.setText("Cancelar");
        buttonCancelar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonCancelarActionPerformed(evt);
            }
        });

        // Cancelar is the last child of the right panel, so it needs no REMAINDER to end its row.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        panelDerecho.add(buttonCancelar, gridBagConstraints);

        mainPanel.add(panelDerecho);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        menuOpciones.setMnemonic('O');
        menuOpciones.setText("Opciones");

        itemAceptar.setMnemonic('A');
        itemAceptar.setText("Aceptar");
        // The menu item shares the Aceptar button's handler, so the same empty-selection check
        // applies.
        itemAceptar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                buttonAceptarActionPerformed(evt);
            }
        });

        menuOpciones.add(itemAceptar);

        itemSalir.setMnemonic('S');
        itemSalir.setText("Salir");
        itemSalir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                itemSalirActionPerformed(evt);
            }
        });

        menuOpciones.add(itemSalir);

        menu.add(menuOpciones);

        menuAyuda.setMnemonic('Y');
        menuAyuda.setText("Ayuda");

        itemAcercaDe.setMnemonic('D');
        itemAcercaDe.setText("Acerca de ...");
        itemAcercaDe.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                itemAcercaDeActionPerformed(evt);
            }
        });

        menuAyuda.add(itemAcercaDe);

        menu.add(menuAyuda);

        setJMenuBar(menu);

        pack();
    }

    /**
     * The About window is created in a later event-queue task and centred on the screen by
     * setLocationRelativeTo(null).
     */
    private void itemAcercaDeActionPerformed(java.awt.event.ActionEvent evt)
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {
                AcercaDe ad = new AcercaDe();
                ad.setLocationRelativeTo(null);
                ad.setVisible(true);
            }
        });
    }

    private void buttonArchivoGuardarActionPerformed(java.awt.event.ActionEvent evt)
    {

        String path = "";

        JFileChooser saver = new JFileChooser();
        // The filter only limits which files the dialog lists. Any other name can still be typed,
        // and it gets the extension appended below.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Text File (.evs)", "evs");
        saver.setFileFilter(filter);
        saver.setDialogTitle("Guardar archivo de eventos");
        saver.setDialogType(JFileChooser.SAVE_DIALOG);

        // Only an approved choice continues. Cancelling the dialog returns before any file is
        // touched.
        int returnVal = saver.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            path = saver.getSelectedFile().getAbsolutePath();
        }
        else
        {
            return;
        }

        // The extension is added to a chosen path that lacks it.
        if (!path.endsWith(".evs"))
        {
            path += ".evs";
        }

        // Entries are split on EVENT_SEPARATOR. The trailing separator produces
        // no empty last entry, because split drops trailing empty strings.
        String[] events = textAreaSeleccionados.getText().split(EVENT_SEPARATOR);
        // FileWriter without the append flag truncates an existing file, so a save replaces the
        // previous contents. The writer is closed when the block is left.
        try (BufferedWriter wr = new BufferedWriter(new FileWriter(path))) // overwrite true
        {
            // Each entry goes on its own line, in sequence order, which is the layout the open
            // handler reads back. An empty selection splits into one empty string, so a single
            // blank line is written, and the loader skips blank lines.
            for (int i = 0; i < events.length; ++i)
            {
                wr.write(events[i], 0, events[i].length());
                wr.newLine();
            }
        }
        catch (IOException ex)
        {
            // On failure the stack trace is printed and a warning is shown. The window stays open
            // with the selection unchanged.
            ex.printStackTrace();
            labelAdvertencia.setText("No se pudo guardar el archivo!");
        }
    }

    private void listExistentesFocusGained(java.awt.event.FocusEvent evt)
    {
    }

    private void buttonCancelarActionPerformed(java.awt.event.ActionEvent evt)
    {
        dispose();
    }

    /**
     * Loads a file, keeping only lines that are valid timed entries or known names, and appends
     * them to the current selection.
     */
    private void buttonArchivoAbrirActionPerformed(java.awt.event.ActionEvent evt)
    {

        // Accepted names come from the current list model, so what a file may contain depends on
        // the last setEvents call.
        ListModel lm = listExistentes.getModel();
        int sizelm = lm.getSize();

        String events = "";
        for (int i = 0; i < sizelm; ++i)
        {
            // Names are joined with spaces only so that the containment test below can find them
            // whole. This string is never shown to the user.
            events += lm.getElementAt(i).toString() + " ";
        }

        // Utils.DRAW is added as one more accepted name, so a saved draw entry loads back like any
        // listed event.
        events += Utils.DRAW;

        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Text File (.evs)", "evs");
        chooser.setDialogTitle("Abrir archivo de eventos");
        chooser.setFileFilter(filter);

        int returnVal = chooser.showOpenDialog(null);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            String path = chooser.getSelectedFile().getAbsolutePath();

            // Lines are read one by one, and the reader is closed when the block is left.
            try (BufferedReader br = new BufferedReader(new FileReader(path)))
            {

                // Loaded entries are added after the current selection rather than replacing it.
                String seleccionados = textAreaSeleccionados.getText();

                String s;
                // Counts accepted lines, so the counter can be raised once, after the whole file
                // is read.
                int i = 0;

                while ((s = br.readLine()) != null)
                {
                    // Blank lines are skipped before any other test, including the one a save of
                    // an empty selection writes.
                    if (s.equals(""))
                    {
                        continue;
                    }

                    // The line is passed through Utils.removeSpaces before both tests, so the
                    // cleaned form is what gets checked and stored.
                    s = Utils.removeSpaces(s);

                    // controlar el simbolo de tiempo
                    int left = s.indexOf("{");
                    int right = s.indexOf("}");

                    // A line holding both braces is judged only as a timed entry and is never
                    // tested against the names, even if it fails the brace check.
                    if (left != -1 && right != -1)
                    {
                        // The text between the first "{" and the first "}" must be at least one
                        // character long and all digits. For example "{25}" passes, while "{}",
                        // "{2a}" and "}5{" are dropped, because in the last one the closing brace
                        // comes first. Text outside the braces is not checked, so "x{3}" is
                        // accepted whole.
                        if ((left + 1 < right) && s.substring(left + 1, right).matches("\\d*"))
                        {
                            seleccionados += s + EVENT_SEPARATOR;
                            ++i;
                        }
                    }
                    else if ((" " + events + " ").contains(" " + s + " "))
                    {

                        // Reached only for a line without both braces, and only when it matches a
                        // whole name. Padding both sides with spaces makes the match exact: with
                        // names "ab" and "c", the line "c" is found but "a" is not, because " a "
                        // does not occur.
                        seleccionados += s + EVENT_SEPARATOR;
                        ++i;
                    }
                }

                // The text area and counter change only after the whole file has been read. A read
                // error part-way through leaves both as they were.
                textAreaSeleccionados.setText(seleccionados);
                changeEventValue(i);

            }
            catch (FileNotFoundException ex)
            {
                ex.printStackTrace();
                labelAdvertencia.setText("No se pudo abrir el archivo!");
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                labelAdvertencia.setText("No se pudo abrir el archivo!");
            }
        }
    }

    /**
     * Clears the sequence and resets the counter together. The counter is written directly rather
     * than through changeEventValue.
     */
    private void buttonBorrarTodoActionPerformed(java.awt.event.ActionEvent evt)
    {
        textEventos.setText("0");
        textAreaSeleccionados.setText("");
    }

    /**
     * Adds v, which may be negative, to the number shown in the counter. For example "3" with v =
     * -1 becomes "2". The shown text is parsed through Utils.string2int each time, so the field
     * itself is the only place the count is kept.
     */
    private void changeEventValue(int v)
    {
        String original = textEventos.getText();
        Integer value = Utils.string2int(original);
        value += v;
        textEventos.setText(value.toString());
    }

    private void buttonBorrarUltimoActionPerformed(java.awt.event.ActionEvent evt)
    {

        // Removes the last entry, relying on every entry ending with EVENT_SEPARATOR. An empty
        // selection returns with the counter untouched.
        String seleccionados = textAreaSeleccionados.getText();

        if (seleccionados.equals(""))
        {
            return;
        }

        // Cutting at the last separator drops the trailing one: "a - b - " becomes "a - b".
        int index = seleccionados.lastIndexOf(EVENT_SEPARATOR);
        seleccionados = seleccionados.substring(0, index);

        // Borro el ultimo evento
        int index2 = seleccionados.lastIndexOf(EVENT_SEPARATOR);
        // With no separator left, only one entry existed. For example "a - " became "a", so the
        // area is cleared.
        if (index2 == -1)
        {
            textAreaSeleccionados.setText("");
            changeEventValue(-1);
            return;
        }

        // Otherwise the text is cut just after the previous separator, so "a - b" becomes "a - ",
        // which keeps the trailing-separator layout for the next deletion.
        textAreaSeleccionados.setText(seleccionados.substring(0, index2 + EVENT_SEPARATOR.length()));
        changeEventValue(-1);
    }

    private void buttonAceptarActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Closing with nothing selected is refused. The warning is shown and the window stays
        // open.
        if (textAreaSeleccionados.getText().equals(""))
        {
            labelAdvertencia.setText("No hay eventos seleccionados!");
            return;
        }

        // The parent receives the full text, separators included, and this window is then
        // disposed.
        statechart.textAreaEventos.setText(textAreaSeleccionados.getText());
        dispose();
    }

    private void itemSalirActionPerformed(java.awt.event.ActionEvent evt)
    {
        dispose();
    }

    private void buttonDrawActionPerformed(java.awt.event.ActionEvent evt)
    {
        // The draw marker is appended as a single entry and counted as one.
        textAreaSeleccionados.setText(textAreaSeleccionados.getText() + Utils.DRAW + EVENT_SEPARATOR);
        changeEventValue(1);
    }

    private void buttonTiempoActionPerformed(java.awt.event.ActionEvent evt)
    {
        String tiempo = textTiempo.getText();
        int valor = 1;

        // An empty field means 1. Any other text is converted by Utils.string2int.
        if (!tiempo.equals(""))
        {
            valor = Utils.string2int(tiempo);
        }

        // Zero or negative values ignore the click and leave the typed text in place.
        if (valor <= 0)
        {
            return;
        }

        // For example 5 appends "{5} - ", the brace form that the file loader accepts as a timed
        // entry. The field is cleared only after a successful append.
        textAreaSeleccionados.setText(textAreaSeleccionados.getText() + "{" + valor + "}" + EVENT_SEPARATOR);
        changeEventValue(1);
        textTiempo.setText("");
    }

    private void buttonCantidadActionPerformed(java.awt.event.ActionEvent evt)
    {

        // The selected names come back in list order, so the appended block follows the sorted
        // order of the list, not the order in which they were clicked.
        Object[] list = listExistentes.getSelectedValues();
        if (list.length == 0)
        {
            labelAdvertencia.setText("Seleccione eventos!");
            return;
        }

        labelAdvertencia.setText("");

        int times = 1;
        String events = "";

        // One block joins every selected name with a trailing separator, for example "a - b - "
        // for a and b.
        for (int e = 0; e < list.length; ++e)
        {
            events += list[e].toString() + EVENT_SEPARATOR;
        }

        String cant = textCantidad.getText();
        // An empty quantity keeps times at 1. Any other text is converted by Utils.string2int.
        if (!cant.equals(""))
        {
            times = Utils.string2int(cant);
        }

        String output = "";

        // cuantas veces debo repetir la lista de eventos
        for (int i = 0; i < times; ++i)
        {
            // The block is appended times times. For example, a and b with quantity 3 give "a - b
            // - " three times, and the counter rises by 3 × 2 = 6.
            output += events;
        }

        textAreaSeleccionados.setText(textAreaSeleccionados.getText() + output);

        // A quantity below one adds nothing, so it counts nothing.
        changeEventValue(Math.max(times, 0) * list.length);
        // The quantity field is cleared so that the next click defaults to one repetition again.
        textCantidad.setText("");
    }
}
