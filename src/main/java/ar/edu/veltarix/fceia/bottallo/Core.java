/*
 * Runs a step-by-step simulation of a diagram stored as a zipped document whose content.xml
 * describes the drawing. setSystem copies and unpacks the diagram into the temp directory through
 * a generated shell or batch script. validateSystem builds a Sistema graph from the XML elements,
 * checks it and keeps a simplified clone in sysr. initSystem and each event call then advance
 * Algorithm1 on that clone and write the current activity marking to a numbered XML snapshot, and
 * drawSystem packs the snapshot for the current step back into a new .odg file. Almost all state
 * is static and shared by every Core instance, so these calls must follow this order for one
 * diagram at a time.
 */
package ar.edu.veltarix.fceia.bottallo;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jdom.Element;

public class Core
{
	/**
	 * Launches the generated scripts, through bash on Linux or cmd.exe on Windows.
	 */
	private static Runtime rt = Runtime.getRuntime();
	private static JDOMWorker jdomw = null;
        private static Sistema sysg = null;
        private static Sistema sysr = null;
	private static Algorithms alg = null;
	private String operating_system = null;
	private String temp_dir = null;
	private String slash_bar = null;
	private static String sysFile = null;
	/**
	 * Name of the working XML; setTempDir makes path2XML from temp_dir plus this name, and each
	 * snapshot adds "_" and a step number, as in .content.xml_2 for step 2.
	 */
	private static String fileXML = ".content.xml";
	private static String path2XML;
	private static String systemName;
	/**
	 * Number of events applied so far; it names the snapshot written by setActiveStates and the
	 * files built by drawSystem.
	 */
	private static int step;
        /**
         * Sentinel results compared against the time limits read for temporized states in
         * construct_SG: NEGATIVE and SYNTAX are reported as errors, and so is UNSET when both
         * limits have it.
         */
        public static int UNSUPPORTED = 0;
        public static int UNSET = -1;
        public static int NEGATIVE = -2;
        public static int SYNTAX = -3;
        private static Error err;
        /**
         * Set once any temporized state is built; sendTimeEvent does nothing while it is false,
         * and unsetSystem clears it.
         */
        private static boolean temporized = false;

        public Core()
        {
            // step and err are static, so constructing another Core resets them for every
            // instance.
            step = 0;
            err = new Error();
        }


        private void setTempDir()
        {
            // Any os.name that does not contain "windows" is handled as Linux, with the Unix temp
            // directory and '/' as the separator.
            String os = System.getProperties().getProperty("os.name").toLowerCase();
            if (os.contains("windows"))
            {
                operating_system = "windows";
                temp_dir = Utils.WIN_TEMP_DIR;
                slash_bar = "\\";
            }
            else
            {
                operating_system = "linux";
                temp_dir = Utils.UNIX_TEMP_DIR;
                slash_bar = "/";
            }
            path2XML = temp_dir + fileXML;
        }


	private String getTempDir()
	{
            return temp_dir;
	}

        private String quote(String s)
        {
            // On Linux the text is wrapped in single quotes and each quote inside becomes '\'' so
            // it's becomes 'it'\''s'; on Windows it is only wrapped in double quotes.
            if(operating_system.equals("linux"))
                return "'" + s.replace("'", "'\\''") + "'";
            return "\"" + s + "\"";
        }

	private void setStep(int newStep)
        {
            step = newStep;
        }

        private int getStep()
	{
            return step;
        }

	private void doStep()
	{
            step++;
        }

        private void thereAreTemporized()
        {
            temporized = true;
        }

        private boolean getTemporizedExistence()
        {
            return temporized;
        }

	private void createSystem(String path)
	{
            // sysFile is the copy inside the temp directory, not the user's file; each call
            // replaces the graph and the XML worker.
            sysFile = path;
            sysg = new Sistema();
            jdomw = new JDOMWorker();
	}

	private void setAlgorithm(Algorithms algorithm)
	{
            alg = algorithm;
	}

	private String obtainSystem()
	{
            return sysFile;
	}

	protected void unsetSystem()
	{
            // Only the XML worker and the counters are reset, so the next system starts again at
            // step 0 with no temporized states.
            if(jdomw != null)
                jdomw.finalize();
            step = 0;
            temporized = false;
	}

        private void setSystemName(String name)
        {
            systemName = name;
        }

        private String getSystemName()
        {
            return systemName;
        }

	protected void setSystem(String path2system)
	{
            // setTempDir must run first, because slash_bar, temp_dir and path2XML are all read
            // below.
            setTempDir();
            // For /home/u/plant.odg the file name is plant.odg, the copy is temp_dir plus
            // plant.odg and the system name is plant. Without a separator, lastIndexOf gives -1
            // and the whole path is used. A name without a dot makes lastIndexOf(".") return -1,
            // and substring then throws StringIndexOutOfBoundsException.
            int last_slash = path2system.lastIndexOf(slash_bar);
            String fileODG = path2system.substring(last_slash+1, path2system.length());
            createSystem(temp_dir+fileODG);
            setSystemName(fileODG.substring(0, fileODG.lastIndexOf(".")));

            // The log sits next to the copy, as temp_dir plus plant.log for plant.odg.
            String outputFile = temp_dir+getSystemName()+".log";
            Utils.setOutputFile(outputFile);

            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date date = new Date();
            String datetime = dateFormat.format(date);
            Utils.pantalla("================================================================");
            Utils.pantalla("| Inicio Simulacion de Sistema: "+fileODG+" ("+datetime+")");
            Utils.pantalla("================================================================");
            Utils.pantalla("(!) Archivo de salida establecido: "+outputFile);

            String script_init = null;
            // Extraction folder for the unpacked document; the script removes it once content.xml
            // has been taken out.
            String statusX = temp_dir + ".statusX" + slash_bar;
            try
            {
                // Each script is a new file of its own, which no other user of the temp folder
                // can have put there or can change before it runs.
                script_init = Files.createTempFile(Paths.get(temp_dir), ".init", ".bat").toString();
                BufferedWriter bw = new BufferedWriter(new FileWriter(script_init));
                // The script deletes earlier snapshots, copies the diagram, unpacks it, and keeps
                // content.xml both as snapshot _0 and as the working XML. It then deletes the
                // folder and itself. The copy must come before the unzip, because obtainSystem
                // names the copy in the temp directory.
                if(operating_system.compareTo("linux")==0)
                {
                    bw.write("#!/bin/bash");bw.write("\n");
                    bw.write("rm " + path2XML + "*");bw.write("\n");
                    bw.write("cp "+quote(path2system)+" "+temp_dir);bw.write("\n");
                    bw.write("unzip " + quote(obtainSystem()) + " -d " + statusX);bw.write("\n");
                    bw.write("cp " + statusX + "content.xml" + " " + path2XML + "_0");bw.write("\n");
                    bw.write("mv " + statusX + "content.xml" + " " + path2XML);bw.write("\n");
                    bw.write("rm -rf " + statusX + " " + script_init);
                }
                else
                {
                    // Same steps as the Linux script, using 7-Zip, which must be reachable as
                    // 7z.exe.
                    bw.write("del " + path2XML + "*");bw.write("\n");
                    bw.write("copy "+quote(path2system)+" "+temp_dir);bw.write("\n");
                    bw.write("7z.exe x -o" + statusX + " " + quote(obtainSystem()));bw.write("\n");
                    bw.write("copy " + statusX + "content.xml" + " " + path2XML + "_0");bw.write("\n");
                    bw.write("move " + statusX + "content.xml" + " " + path2XML);bw.write("\n");
                    bw.write("rd /s /q " + statusX);bw.write("\n");
                    bw.write("del " + script_init);bw.write("\n");
                }
                bw.close();

            }
            catch(FileNotFoundException ex){ex.printStackTrace();}
            catch(IOException ex){ex.printStackTrace();}


		try
                {
                                                                // The content is read right after this, so the script is waited for.
                                                                if(operating_system.equals("linux"))
                                                                    rt.exec(new String[]{"bash", script_init}).waitFor();
                                                                else
                                                                    rt.exec(new String[]{"cmd.exe", "/c", script_init}).waitFor();
                }
                                                catch(IOException e)
                                                {
                                                    // Reached when bash or cmd.exe cannot be started for
                                                    // the script.
                                                    System.out.println("ERROR: File not found!");
                                                    e.printStackTrace();
                                                }
                                                catch(InterruptedException e){e.printStackTrace();}
	}

	protected void drawSystem()
	{
            // Names are built from the current step, so for system plant at step 2 the result is
            // plant_status_2.odg, assembled in .statusX_2 from the snapshot .content.xml_2.
            int st = getStep();
            String status = temp_dir + getSystemName() + "_status_" + st;
            String statusX = temp_dir + ".statusX_" + st + slash_bar;

            Utils.pantalla("");
            Utils.pantalla("[[+]] Graficando "+status+".odg");

            String script_draw = null;
            try
            {
                script_draw = Files.createTempFile(Paths.get(temp_dir), ".draw" + st, ".bat").toString();
                BufferedWriter bw = new BufferedWriter(new FileWriter(script_draw));

                // The original diagram is copied as a zip and unpacked, and its content.xml is
                // replaced by moving the step's snapshot in. The folder is then zipped again from
                // inside it, so entries carry no folder prefix. Moving consumes the snapshot, so
                // each step can be drawn once.
                if(operating_system.compareTo("linux")==0)
                {
                    bw.write("#!/bin/bash");bw.write("\n\n");
                    bw.write("cp " + quote(obtainSystem()) + " " + quote(status + ".zip"));bw.write("\n");
                    bw.write("unzip " + quote(status + ".zip") + " -d " + temp_dir + ".statusX_" + st);bw.write("\n");
                    bw.write("rm " + statusX + "content.xml");bw.write("\n");
                    bw.write("mv " + path2XML + "_" + st + " " + statusX + "content.xml");bw.write("\n");
                    bw.write("cd " + statusX);bw.write("\n");
                    bw.write("zip -r " + quote(status + ".odg") + " *");bw.write("\n");
                    bw.write("rm -rf " + statusX + " " + quote(status + ".zip"));bw.write("\n");
                    bw.write("rm " + script_draw);
                }
                else
                {
                    bw.write("copy " + quote(obtainSystem()) + " " + quote(status + ".zip"));bw.write("\n");
                    bw.write("7z.exe x -o" + temp_dir + ".statusX_" + st + " " + quote(status + ".zip"));bw.write("\n");
                    bw.write("del " + statusX + "content.xml");bw.write("\n");
                    bw.write("move " + path2XML + "_" + st + " " + statusX + "content.xml");bw.write("\n");
                    bw.write("cd " + statusX);bw.write("\n");
                    bw.write("7z.exe a -r -tzip " + quote(status + ".odg") + " Configurations2\\* *"); bw.write("\n");
                    bw.write("rd /s /q " + statusX);bw.write("\n");
                    bw.write("del " + quote(status + ".zip") + " " + script_draw);
                }
                bw.close();

            }
            catch(FileNotFoundException ex){ex.printStackTrace();}
            catch(IOException ex){ex.printStackTrace();}

            // The script is started without waiting, unlike in setSystem, so the .odg may still be
            // in progress when this returns.
            try
            {
                if(operating_system.equals("linux"))
                    rt.exec(new String[]{"bash", script_draw});
                else
                    rt.exec(new String[]{"cmd.exe", "/c", script_draw});
            }
            catch(IOException e)
            {
                System.out.println("ERROR: File or directory not found!");
                e.printStackTrace();
            }
	}

	protected void removeAuxiliarFiles()
	{
            // operating_system is set only by setTempDir, so before any setSystem there is nothing
            // to remove.
            if(operating_system == null)
                return;

            Utils.pantalla("[[+]] Eliminando archivos auxiliares");

            String script_clean = null;
            try
            {
                script_clean = Files.createTempFile(Paths.get(temp_dir), ".clean", ".bat").toString();
                BufferedWriter bw = new BufferedWriter(new FileWriter(script_clean));
                // Deletes the copied diagram, the working XML and every numbered snapshot, then
                // the script itself; drawn .odg files and the log are kept.
                if(operating_system.compareTo("linux")==0)
                {
                    bw.write("#!/bin/bash");bw.write("\n\n");
                    bw.write("rm " + quote(sysFile));bw.write("\n");
                    bw.write("rm " + temp_dir + fileXML);bw.write("\n");
	            bw.write("rm " + temp_dir + fileXML + "_*");bw.write("\n");
                    bw.write("rm " + script_clean);
                }
                else
                {
                    bw.write("del " + quote(sysFile));bw.write("\n");
                    bw.write("del " + temp_dir + fileXML);bw.write("\n");
                    bw.write("del " + temp_dir + fileXML + "*");bw.write("\n");
                    bw.write("del " + script_clean);
                }
                bw.close();
            }
            catch(FileNotFoundException ex){ex.printStackTrace();}
            catch(IOException ex){ex.printStackTrace();}


            try
            {
                if(operating_system.equals("linux"))
                    rt.exec(new String[]{"bash", script_clean});
                else
                    rt.exec(new String[]{"cmd.exe", "/c", script_clean});
            }
            catch(IOException e)
            {
                System.out.println("ERROR: File or directory not found!");
                e.printStackTrace();
            }
	}

	protected String getEventsInSystem()
	{
		// Reads the working XML afresh. Each transition with a non-empty event adds ":" and the
		// event, so events a and b give ":a:b"; duplicates stay, and a diagram with no such
		// transitions gives an empty string.
		List<Element> elements = jdomw.getDrawElements(path2XML);
		String events = "";

                for(Element e : elements)
		{
			if(jdomw.isATransition(e))
			{
				String v = jdomw.getEventPart(e);
				if(!v.equals(""))
					events+=":"+v;
			}
		}
		return events;
	}

        private void construct_SG()
        {
            // Each draw element of the working XML becomes a state, ring, connector or transition.
            // Rings and connectors use continue to skip the shared state tail below, while every
            // other shape type falls through to it.
            List<Element> elements = jdomw.getDrawElements(path2XML);

            for(Element e : elements)
            {
                State s = new State();
                if(jdomw.isAShape(e))
                {
                    switch(jdomw.getTypeOfShape(e))
                    {
                        case State.UNKNOWN:
                            // After the report, break still reaches the shared tail, so the state
                            // is added without a type being set here.
                            err.systemUnsupportedElement(jdomw.getStateName(e));
                            break;
                        case State.REFERENCE:
                            s.setType(State.REFERENCE);
                            break;
                        case State.TEMPORIZED:
                            s.setType(State.TEMPORIZED);
                            if(!jdomw.testName(e))
                                err.temporizedBadSyntax(jdomw.getStateName(e));
                            // Either limit may be an UNSET, NEGATIVE or SYNTAX sentinel; a missing
                            // limit on only one side is accepted, but both UNSET is reported.
                            int low = jdomw.getLowLimit(e);
                            int up = jdomw.getUpLimit(e);
                            String name = jdomw.getStateName(e);
                            if(low == NEGATIVE)
                                err.temporizedLowLimit(name);
                            if(up == NEGATIVE)
                                err.temporizedUpLimit(name);
                            if(low == UNSET && up == UNSET)
                                err.temporizedWithoutTimeLimits(name);
                            if(up == SYNTAX)
                                err.temporizedBadSyntax(name);
                            // The limits are stored as read, sentinels included.
                            Temp_info ti = new Temp_info();
                            ti.setTimeLowLimit(low);
                            ti.setTimeUpLimit(up);
                            s.setTempInfo(ti);
                            thereAreTemporized();
                            break;
                        case State.DIAMOND:
                            s.setType(State.DIAMOND);
                            // The state's name itself is parsed as the diamond expression, such as
                            // i + 1.
                            String dname = jdomw.getStateName(e);
                            Diamond_info di = new Diamond_info();
                            di.setExpression(dname);
                            s.setDiamondInfo(di);
                            break;
                        case State.RING:
                            Ring ring = new Ring();
                            // Rings and connectors are kept in their own lists of the graph, not
                            // as states.
                            ring.setId(jdomw.getRingId(e));
                            ring.setDimension(jdomw.getDimension(e));
                            ring.setVertices();
                            sysg.addRing(ring);
                            continue;

                        case State.CONNECTOR:
                            Connector conn = new Connector();
                            int type = jdomw.getConnectorType(e);
                            // An unsupported connector is reported but is still added with that
                            // type.
                            if(type==Connector.UNSUPPORTED)
                                err.connectorUnsupported(jdomw.getConnectorName(e));
                            conn.setType(type);
                            conn.setId(jdomw.getConnectorId(e));
                            conn.setDimension(jdomw.getDimension(e));
                            conn.setVertices();
                            sysg.addConnector(conn);
                            continue;

                        case State.PARAMETRIZED_CHILD:
                            s.setType(State.PARAMETRIZED_CHILD);
                            break;
                        case State.COMMON:
                            s.setType(State.COMMON);
                            break;
                    }
                    // Shared tail for every shape that reached break: name, style, id, border and
                    // geometry are read, the corners are computed from the geometry, and the state
                    // is added.
                    s.setName(jdomw.getStateName(e));
                    s.setStyle(jdomw.getDrawStyle(e));
		    s.setId(jdomw.getStateId(e));
                    s.setBorder(jdomw.continuousBorder(e));
                    s.setDimension(jdomw.getDimension(e));
                    s.setVertices();
                    sysg.addState(s);
                }
                else if(jdomw.isATransition(e))
                {
                    // Start and end shapes, the event, condition and action parts and the default
                    // flag are all copied from the XML element.
                    Transition trans = new Transition();
                    trans.setStart(jdomw.getStartShape(e));
                    trans.setEnd(jdomw.getEndShape(e));
                    trans.setEvent(jdomw.getEventPart(e));
                    trans.setCondition(jdomw.getConditionPart(e));
                    trans.setAction(jdomw.getActionPart(e));
                    trans.setDefault(jdomw.isADefaultTransition(e));
                    sysg.addTransition(trans);
                }
            }
        }

	protected void validateSystem()
	{
            Utils.pantalla("");
            Utils.pantalla("[] Etapa de construccion del sistema");
            Utils.pantalla("_ Construccion");
            // construct_SG reads the working XML that setSystem unpacked, so setSystem must have
            // run; the checks then run in this fixed order on sysg.
            construct_SG();

            Utils.pantalla(" ");
            Utils.pantalla("[] Etapa de validacion del sistema");
            Utils.pantalla(" ");
            Utils.pantalla("_ Chequeo de referencias");
            sysg.checkReferences();

            Utils.pantalla(" ");
            Utils.pantalla("_ Inclusion de estados");
            sysg.setInclusions();

            Utils.pantalla(" ");
            Utils.pantalla("_ Establecimiento de relaciones entre estados, sus tipos y armado de jerarquía");
            sysg.statesRelations();
            Utils.pantalla("_ Establecimiento de conexiones entre estados");
            sysg.setConnections();

            Utils.pantalla(" ");
            Utils.pantalla("_ Chequeo de contectores");
            sysg.checkConnectors();

            // Simplificar //
	    try
	    {
                    // sysg keeps the checked graph as built, and only the clone is simplified. If
                    // cloning fails, the trace is printed and sysr keeps its earlier value.
                    sysr = (Sistema) sysg.clone();
                    Utils.pantalla("");
                    Utils.pantalla("[] Etapa de simplifiación del sistema");
                    sysr.simplify();
            }
            catch (CloneNotSupportedException ex)
            {ex.printStackTrace();}
	}

	public void initSystem()
	{
            Utils.pantalla("");
            Utils.pantalla("[] Etapa de inicialización del sistema");
            // A new Algorithm1 replaces any earlier one. At step 0 its initial marking overwrites
            // snapshot _0, the copy made by setSystem.
            setAlgorithm(new Algorithm1());
            alg.initSystem(sysr);
            setActiveStates(sysr);
	}

	protected void sendTimeEvent(int t)
	{
            Utils.pantalla("");
            Utils.pantalla("[] Ejecución de evento de Tiempo: {"+t+"}");
            // Without temporized states the call returns before doStep, so no snapshot is written
            // and the step number stays the same.
            if(!getTemporizedExistence())
            {
                Utils.pantalla("  (!) Evento de tiempo sin efecto por ausencia de estados temporizados!");
                return;
            }
            alg.stepSystem(t);
            // The step is advanced before writing, so the first event produces snapshot _1.
            doStep();
            setActiveStates(sysr);
	}

	protected void sendCommonEvent(String e)
	{
            Utils.pantalla("");
            Utils.pantalla("[] Ejecución de evento Común: "+e);
            alg.stepSystem(e);
            doStep();
            setActiveStates(sysr);
	}

        private void parametrizedActivation(State s, boolean active)
        {
            // Assumes s has a father with Param_info. The state's name is added to or removed from
            // the father's active info, and the resulting text is added as a line to the father's
            // XML element.
            Param_info pi_father = s.getFather().getParamInfo();
            if(active)
                pi_father.setActiveInfo(s.getName());
            else
                pi_father.unsetActiveInfo(s.getName());
            String info = pi_father.getActiveInfo();
            Utils.pantalla(" _ Status del parametrizado " + s.getFather().getName() + ": " + info);
            jdomw.addLine(jdomw.getElementById(s.getFather().getId()), info);
        }

	private void setActiveStates(Sistema sys)
	{
            Utils.pantalla("");
            Utils.pantalla("[Activación de estados]");

            List<String> list = sys.getActiveStatesIds();

            for(State s : sys.getStates())
	    {
                String name = s.getName();
		String id = s.getId();

                // States whose getGraphicalStatus is false are shown through their father by
                // parametrizedActivation; the others are marked active or inactive directly.
                if(list.contains(id))
		{
                    Utils.pantalla("_ Activando.. " + name + "(id:" + id + ")");
                    if(!s.getGraphicalStatus())
                        parametrizedActivation(s,true);
                    else
                        jdomw.setActive(name,id);
		}
		else
                {
                    Utils.pantalla("_ Desactivando.. " + name + "(id:" + id + ")");
                    if(!s.getGraphicalStatus())
                        parametrizedActivation(s,false);
                    else
                        jdomw.setInactive(name,id);
		}
	    }
            // The whole XML with the new marking is written as the snapshot for the current step,
            // ready for drawSystem.
            jdomw.writeFile(path2XML + "_" + step);
	}
}
