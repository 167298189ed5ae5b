/*
 * Main Swing window of a statechart simulator. Examinar lets the user pick an .odg file and hands
 * its path to a shared Core, and the path field then serves as the flag that a system is loaded,
 * which Iniciar and Editor check first. Iniciar asks the Core to validate and initialise the
 * system. It then splits the event text on " - " and feeds each piece to the Core as a draw
 * request, a time event or a common event, updating the transition and elapsed-time counters.
 * Restablecer clears the fields, and Salir, also reached by closing the window, removes the Core's
 * auxiliary files and exits.
 */
package ar.edu.veltarix.fceia.bottallo;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Statecharts extends JFrame {

    /**
     * One Core serves the window's whole lifetime: Examinar sets and unsets its system, Iniciar
     * drives it, Editor reads its events and Salir removes its auxiliary files.
     */
    private Core core;

    /** Creates new form Statecharts */
    public Statecharts() {
        // Components are built before the Core exists, which works because main only shows the
        // frame after the constructor returns, so no handler runs while core is still unset.
        initComponents();
        this.core = new Core();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        panelSistema = new javax.swing.JPanel();
        labelSistema = new javax.swing.JLabel();
        textSistemaPath = new javax.swing.JTextField();
        buttonExaminar = new javax.swing.JButton();
        panelEventos = new javax.swing.JPanel();
        labelEventos = new javax.swing.JLabel();
        scrollPaneEventos = new javax.swing.JScrollPane();
        textAreaEventos = new javax.swing.JTextArea();
        labelNulo = new javax.swing.JLabel();
        buttonEditor = new javax.swing.JButton();
        transicionPanel = new javax.swing.JPanel();
        labelTransicion = new javax.swing.JLabel();
        textTransicion = new javax.swing.JTextField();
        labelTiempo = new javax.swing.JLabel();
        textTiempo = new javax.swing.JTextField();
        panelInicio = new javax.swing.JPanel();
        buttonIniciar = new javax.swing.JButton();
        buttonRestablecer = new javax.swing.JButton();
        labelAdvertencia = new javax.swing.JLabel();
        menu = new javax.swing.JMenuBar();
        menuSistema = new javax.swing.JMenu();
        itemInicio = new javax.swing.JMenuItem();
        itemSalir = new javax.swing.JMenuItem();
        menuEventos = new javax.swing.JMenu();
        itemEditor = new javax.swing.JMenuItem();
        itemBorrar = new javax.swing.JMenuItem();
        menuAyuda = new javax.swing.JMenu();
        itemAcercaDe = new javax.swing.JMenuItem();

        // The listener below reaches System.exit through the Salir handler, so auxiliary files are
        // removed whether the user picks Salir or closes the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Closing the window from the title bar ends the program as Salir does, files and all.
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(java.awt.event.WindowEvent evt) {
                // Passing null works because the Salir handler never reads its event.
                itemSalirActionPerformed(null);
            }
        });
        setTitle("Sistema de Simulación de Statecharts");
        setMinimumSize(new java.awt.Dimension(600, 420));
        // The frame keeps the size pack gives it, with 600 by 420 as the floor.
        setResizable(false);
        mainPanel.setLayout(new java.awt.GridBagLayout());

        mainPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        panelSistema.setLayout(new java.awt.GridBagLayout());

        labelSistema.setText("Sistema");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        panelSistema.add(labelSistema, gridBagConstraints);

        textSistemaPath.setColumns(40);
        // Read-only, so the path can only come from the file chooser, and its text is the one
        // record of a selected system that sinSistemaSeleccionado checks.
        textSistemaPath.setEditable(false);
        textSistemaPath.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textSistemaPathActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 5);
        panelSistema.add(textSistemaPath, gridBagConstraints);

        buttonExaminar.setMnemonic('E');
        buttonExaminar.setText("Examinar...");
        buttonExaminar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonExaminarActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.gridheight = java.awt.GridBagConstraints.RELATIVE;
        panelSistema.add(buttonExaminar, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        mainPanel.add(panelSistema, gridBagConstraints);

        // Label, event area, spacer label and Editor button sit side by side in one row.
        panelEventos.setLayout(new javax.swing.BoxLayout(panelEventos, javax.swing.BoxLayout.X_AXIS));

        labelEventos.setText("   Eventos    ");
        panelEventos.add(labelEventos);

        textAreaEventos.setColumns(20);
        textAreaEventos.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        textAreaEventos.setLineWrap(true);
        textAreaEventos.setRows(8);
        textAreaEventos.setTabSize(4);
        textAreaEventos.setAutoscrolls(false);
        // Disabled, so the user can't type events here: the text arrives through setSystemEvents
        // and is consumed piece by piece while Iniciar runs.
        textAreaEventos.setEnabled(false);
        textAreaEventos.setMargin(new java.awt.Insets(0, 0, 10, 0));
        scrollPaneEventos.setViewportView(textAreaEventos);

        panelEventos.add(scrollPaneEventos);

        labelNulo.setText("  ");
        panelEventos.add(labelNulo);

        buttonEditor.setMnemonic('T');
        buttonEditor.setText("Editor");
        buttonEditor.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonEditorActionPerformed(evt);
            }
        });

        panelEventos.add(buttonEditor);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        mainPanel.add(panelEventos, gridBagConstraints);

        transicionPanel.setLayout(new java.awt.GridBagLayout());

        labelTransicion.setText("Transición Nº");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 10);
        transicionPanel.add(labelTransicion, gridBagConstraints);

        textTransicion.setColumns(10);
        textTransicion.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        textTransicion.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // Both counters start at 0, Iniciar overwrites them as it goes, and Restablecer writes 0
        // back.
        textTransicion.setText("0");
        textTransicion.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 10, 0);
        transicionPanel.add(textTransicion, gridBagConstraints);

        labelTiempo.setText("Tiempo transc");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 10);
        transicionPanel.add(labelTiempo, gridBagConstraints);

        textTiempo.setColumns(10);
        textTiempo.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        textTiempo.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        textTiempo.setText("0");
        textTiempo.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        transicionPanel.add(textTiempo, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 0);
        mainPanel.add(transicionPanel, gridBagConstraints);

        panelInicio.setLayout(new java.awt.GridBagLayout());

        buttonIniciar.setMnemonic('I');
        buttonIniciar.setText("Iniciar Simulación");
        buttonIniciar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonIniciarActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 20);
        panelInicio.add(buttonIniciar, gridBagConstraints);

        buttonRestablecer.setMnemonic('B');
        buttonRestablecer.setText("Restablecer");
        buttonRestablecer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonRestablecerActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        panelInicio.add(buttonRestablecer, gridBagConstraints);

        // Starts with no text: handlers put warnings here, and Editor and Examinar clear it.
        labelAdvertencia.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD | java.awt.Font.ITALIC, 14));
        labelAdvertencia.setForeground(new java.awt.Color(204, 0, 0));
        panelInicio.add(labelAdvertencia, new java.awt.GridBagConstraints());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        mainPanel.add(panelInicio, gridBagConstraints);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        menuSistema.setMnemonic('S');
        menuSistema.setText("Sistema");
        itemInicio.setMnemonic('I');
        itemInicio.setText("Iniciar Simulación");
        itemInicio.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The menu item runs the same handler as the button, with the same checks.
                buttonIniciarActionPerformed(evt);
            }
        });

        menuSistema.add(itemInicio);

        itemSalir.setMnemonic('S');
        itemSalir.setText("Salir");
        itemSalir.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemSalirActionPerformed(evt);
            }
        });

        menuSistema.add(itemSalir);

        menu.add(menuSistema);

        menuEventos.setMnemonic('V');
        menuEventos.setText("Eventos");
        menuEventos.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuEventosActionPerformed(evt);
            }
        });

        itemEditor.setMnemonic('T');
        itemEditor.setText("Editor ...");
        itemEditor.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemEditorActionPerformed(evt);
            }
        });

        menuEventos.add(itemEditor);

        itemBorrar.setMnemonic('B');
        itemBorrar.setText("Borrar eventos");
        itemBorrar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemBorrarActionPerformed(evt);
            }
        });

        menuEventos.add(itemBorrar);

        menu.add(menuEventos);

        menuAyuda.setMnemonic('Y');
        menuAyuda.setText("Ayuda");
        itemAcercaDe.setMnemonic('A');
        itemAcercaDe.setText("Acerca de ...");
        itemAcercaDe.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                itemAcercaDeActionPerformed(evt);
            }
        });

        menuAyuda.add(itemAcercaDe);

        menu.add(menuAyuda);

        setJMenuBar(menu);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void itemBorrarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itemBorrarActionPerformed
        // Only the event text is cleared. The counters and the chosen system stay.
        this.textAreaEventos.setText("");
}//GEN-LAST:event_itemBorrarActionPerformed

    private void buttonIniciarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonIniciarActionPerformed

        // The system is checked before the events, so with neither set only the system warning
        // shows.
        if (sinSistemaSeleccionado()) {
            labelAdvertencia.setText("Debe seleccionar primero el sistema!");
            return;
        }

        if (textAreaEventos.getText().equals("")) {
            labelAdvertencia.setText("Debe establecer los eventos externos!");
            return;
        }

        // The button stays hidden after a run until Examinar or Restablecer shows it again, so the
        // same button can't start a second run.
        this.buttonIniciar.setVisible(false);
        // The Core is validated and then initialised before any event is sent to it.
        this.core.validateSystem();
        this.core.initSystem();
//aca se tiene que "parsear" la string con los distintos eventos impulsos a enviar
        String all_events = textAreaEventos.getText();
        // Events are separated by exactly space-dash-space: "a - {5} - b" gives three events,
        // while "a-b" stays one. The text is known to be non-empty here.
        String[] events = all_events.split(" - ");

        // trans counts every event handled, and t sums the time units of the time events.
        Integer trans = 0;
        Integer t = 0;

        for (String e : events) {
            // For each event, the part already consumed is cut off the text area so the area shows
            // what is still pending. pos + 2 keeps the trailing space of the separator, so "a - b"
            // leaves " b". On the last event pos is -1, and nothing is left pending.
            int pos = all_events.indexOf(" - ");
            all_events = pos == -1 ? "" : all_events.substring(pos + 2);
            textAreaEventos.setText(all_events);
            // Updated once per event, so the transition count includes draw requests and common
            // events alike.
            textTransicion.setText((++trans).toString());

            // Only an exact match of Utils.DRAW triggers a draw. Surrounding spaces make it a
            // common event.
            if (e.equals(Utils.DRAW)) {//dibuja grafico correspondiente al EDO
                this.core.drawSystem();
            } else {
                // The first "{" and the first "}" bound the time value, and text outside them is
                // ignored for a time event, so "x{5}" sends 5.
                int left = e.indexOf("{");
                int right = e.indexOf("}");
                // Missing braces, a "}" before the "{", or nothing between them, as in "{}", make
                // it a common event carrying the whole text.
                if (left == -1 || right == -1 || (left + 1) >= right) {
                    this.core.sendCommonEvent(e);
                } else {
                    String time = e.substring(left + 1, right).trim();
                    // Only a run of digits between the braces counts as a time event. "{ 5 }"
                    // qualifies because of the trim, but "{-5}" or "{5s}" is sent as a common
                    // event.
                    if (!time.matches("\\d*")) {
                        this.core.sendCommonEvent(e);
                    } else {
                        // Running total: events "{5}" then "{10}" show 5 and then 15 in the time
                        // field, while each send passes only its own amount.
                        t += Utils.string2int(time);
                        textTiempo.setText(t.toString());
                        this.core.sendTimeEvent(Utils.string2int(time));
                    }
                }
            }
        }
        // The notice appears once the loop has sent every event.
        VentanaErrores ve = new VentanaErrores(this);
        ve.setTitle("..:: NOTIFICACION ::..");
        ve.setMessage("Simulacion finalizada exitosamente");
        ve.setLocationRelativeTo(null);
        ve.setVisible(true);
    }//GEN-LAST:event_buttonIniciarActionPerformed

    private void itemEditorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itemEditorActionPerformed
        // The menu item delegates to the button handler, so both run the same system check.
        buttonEditorActionPerformed(evt);
    }//GEN-LAST:event_itemEditorActionPerformed

    private void menuEventosActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuEventosActionPerformed
    }//GEN-LAST:event_menuEventosActionPerformed

    private void buttonRestablecerActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonRestablecerActionPerformed
        // The path field is emptied, so Iniciar and Editor refuse to run until a file is chosen
        // again. The Core is only reset when Examinar next calls unsetSystem.
        this.buttonIniciar.setVisible(true);
        this.textAreaEventos.setText("");
        this.textSistemaPath.setText("");
        this.textTransicion.setText("0");
        this.textTiempo.setText("0");
    }//GEN-LAST:event_buttonRestablecerActionPerformed

    /**
     * Package entry point for replacing the event text, since the area itself is disabled for
     * typing.
     */
    protected void setSystemEvents(String events) {
        this.textAreaEventos.setText(events);
    }

    private void buttonEditorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonEditorActionPerformed
        // Any earlier warning is cleared before the check, which may set a new one.
        this.labelAdvertencia.setText("");

        if (sinSistemaSeleccionado()) {
            labelAdvertencia.setText("Debe seleccionar primero el sistema!");
            return;
        }

        // The editor receives this frame and the system's current events from the Core before it
        // is shown.
        final EditorEventos ee = new EditorEventos(this);
        ee.setEvents(this.core.getEventsInSystem());

        // Showing is deferred to a later pass of the event queue, after this handler has returned.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                ee.setLocationRelativeTo(null);
                ee.setVisible(true);
            }
        });

    }

    private void itemAcercaDeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itemAcercaDeActionPerformed
        // The dialog is built and shown on a later pass of the event queue.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                AcercaDe ad = new AcercaDe();
                ad.setLocationRelativeTo(null);
                ad.setVisible(true);
            }
        });
    }//GEN-LAST:event_itemAcercaDeActionPerformed

    private void itemSalirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_itemSalirActionPerformed
        // The window goes first, then the Core's auxiliary files, and exit(0) comes last because
        // nothing after it runs.
        this.dispose();
        this.core.removeAuxiliarFiles();
        System.exit(0);
    }//GEN-LAST:event_itemSalirActionPerformed

    private boolean sinSistemaSeleccionado() {
        // An empty path field means no system: only Examinar fills it, and Restablecer empties it.
        return textSistemaPath.getText().equals("");
    }

    private void buttonExaminarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonExaminarActionPerformed
        labelAdvertencia.setText("");
        // The Core's system is dropped before the dialog opens. If the user cancels, the field
        // keeps any earlier path and that same path is set again below. With no earlier path, the
        // method returns with no system set.
        this.core.unsetSystem();

        JFileChooser chooser = new JFileChooser();

        // The filter lists .odg files, and the chooser's default all-files option stays available.
        FileNameExtensionFilter filter = new FileNameExtensionFilter("OpenOffice Draw (.odg)", "odg");
        chooser.setFileFilter(filter);
        int returnVal = chooser.showOpenDialog(null);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            textSistemaPath.setText(chooser.getSelectedFile().getAbsolutePath());
        }

        if (textSistemaPath.getText().equals("")) {
            return;
        }

        // The Core gets the absolute path from the field. Iniciar becomes visible again after a
        // previous run hid it.
        this.core.setSystem(textSistemaPath.getText());
        buttonIniciar.setVisible(true);
    }//GEN-LAST:event_buttonExaminarActionPerformed

    private void textSistemaPathActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_textSistemaPathActionPerformed
    }//GEN-LAST:event_textSistemaPathActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // The frame is created and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                Statecharts s = new Statecharts();
                s.setLocationRelativeTo(null);
                s.setVisible(true);
            }
        });
    }

    // <editor-fold defaultstate="collapsed" desc="Declaracion de variables">
    // Variables declaration - do not modify//GEN-BEGIN:variables
    javax.swing.JButton buttonEditor;
    javax.swing.JButton buttonExaminar;
    javax.swing.JButton buttonIniciar;
    javax.swing.JButton buttonRestablecer;
    javax.swing.JMenuItem itemAcercaDe;
    javax.swing.JMenuItem itemBorrar;
    javax.swing.JMenuItem itemEditor;
    javax.swing.JMenuItem itemInicio;
    javax.swing.JMenuItem itemSalir;
    javax.swing.JLabel labelAdvertencia;
    javax.swing.JLabel labelEventos;
    javax.swing.JLabel labelNulo;
    javax.swing.JLabel labelSistema;
    javax.swing.JLabel labelTiempo;
    javax.swing.JLabel labelTransicion;
    javax.swing.JPanel mainPanel;
    javax.swing.JMenuBar menu;
    javax.swing.JMenu menuAyuda;
    javax.swing.JMenu menuEventos;
    javax.swing.JMenu menuSistema;
    javax.swing.JPanel panelEventos;
    javax.swing.JPanel panelInicio;
    javax.swing.JPanel panelSistema;
    javax.swing.JScrollPane scrollPaneEventos;
    /**
     * Holds the pending events, and Iniciar shortens it as each one is sent.
     */
    javax.swing.JTextArea textAreaEventos;
    javax.swing.JTextField textSistemaPath;
    javax.swing.JTextField textTiempo;
    javax.swing.JTextField textTransicion;
    javax.swing.JPanel transicionPanel;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>
}
