/*
 * Runs the command-line tools torrafen.Flow and torrafen.ShortestPath each in a separate java
 * process, using this JVM's java binary and class path, with a temporary folder as working
 * directory. Before each test the folder gets the network file net.txt. run returns the exit code
 * and the combined output, with stderr merged in, and result parses the tab-separated files the
 * tools write into that folder. The expected numbers follow from the network's 2 ohm total between
 * A and C.
 */
package org.syritro.test.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line tools torrafen.Flow and torrafen.ShortestPath, run as a user runs them (own JVM,
 * working directory = a fresh folder), on a series/parallel resistor network: A-B 1, then B-C 2 in
 * parallel with B-D-C 1+1, so A to C is 1 + (2 || 2) = 2 ohm.
 */
public class FlowCommandLineTest {

	/**
	 * A new folder for each test, so result files and stored results from one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Node names are in columns 0 and 1 and the weight in column 2. With the action at index 0,
	 * "-to=C" ends up at index 6 of the argument array.
	 */
	private static final String[] NET = { "-network=net.txt", "-n1col=0", "-n2col=1", "-wcol=2", "-from=A", "-to=C" };

	@Before
	public void network() throws Exception {
		// One edge per line, as "tail head weight".
		Files.write(new File(folder.getRoot(), "net.txt").toPath(), "A B 1\nB C 2\nB D 1\nD C 1\n".getBytes(StandardCharsets.US_ASCII));
	}

	private Run run(String main, String... args) throws Exception {
		// Starts the same java binary with the same class path, so the tools run against the
		// classes under test.
		List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), main));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true).start();
		// Output is read to the end before waitFor, so a full pipe cannot stall the child process.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Run(process.waitFor(), out);
	}

	/**
	 * Builds the arguments: the action first, then the network options, then any extras.
	 */
	private String[] with(String action, String... more) {
		List<String> args = new ArrayList<>();
		args.add(action);
		args.addAll(Arrays.asList(NET));
		args.addAll(Arrays.asList(more));
		return args.toArray(new String[0]);
	}

	/** name (or "tail head") to value, from a printed result file */
	private Map<String, Double> result(String file) throws Exception {
		// Splits each line at its last tab: "A\tB\t1.5" gives the key "A B" and the value 1.5.
		// Each line must contain a tab.
		Map<String, Double> values = new HashMap<>();
		for (String line : Files.readAllLines(new File(folder.getRoot(), file).toPath())) {
			int tab = line.lastIndexOf('\t');
			values.put(line.substring(0, tab).replace('\t', ' '), Double.parseDouble(line.substring(tab + 1)));
		}
		return values;
	}

	@Test
	public void printPotentialsWithBothSolvers() throws Exception {
		// Both solver types must give the same potentials.
		for (String solver : new String[] { "Direct", "iterative" }) {
			Run r = run("torrafen.Flow", with("print", "-solvertype=" + solver));
			assertEquals(r.out, 0, r.code);
			Map<String, Double> v = result("POTENTIAL_NON_NON_A_C_FIXEDFLOW_1.0");
			assertEquals(2.0, v.get("A"), 1e-6);
			assertEquals(1.0, v.get("B"), 1e-6);
			assertEquals(0.5, v.get("D"), 1e-6);
			assertEquals(0.0, v.get("C"), 1e-9);
		}
	}

	@Test
	public void printEdgeFlowsForFixedFlowAndFixedPotential() throws Exception {
		// 3 units of fixed flow: B-C and B-D-C are both 2 ohm, so each branch takes 1.5.
		assertEquals(0, run("torrafen.Flow", with("print", "-rsimplevariable=FLOW", "-sourcevalue=3")).code);
		Map<String, Double> flow = result("FLOW_NON_NON_A_C_FIXEDFLOW_3.0");
		assertEquals(3.0, flow.get("A B"), 1e-6);
		assertEquals(1.5, flow.get("B C"), 1e-6);
		assertEquals(1.5, flow.get("D C"), 1e-6);
		assertEquals(3.0, flow.get("network value"), 1e-9);

		// 4 volts over 2 ohm: 2 ampere through A-B, split in half
		assertEquals(0, run("torrafen.Flow", with("print", "-rsimplevariable=FLOW", "-sourcetype=FIXEDPOTENTIAL", "-sourcevalue=4")).code);
		flow = result("FLOW_NON_NON_A_C_FIXEDPOTENTIAL_4.0");
		assertEquals(2.0, flow.get("A B"), 1e-6);
		assertEquals(1.0, flow.get("B C"), 1e-6);
		assertEquals(2.0, flow.get("network value"), 1e-6);
	}

	@Test
	public void averageAbsoluteFlowAtTheNodes() throws Exception {
		// each node averages the flows of its edges; A and C also count the unit flow fed in and taken out
		assertEquals(0, run("torrafen.Flow", with("print", "-rsimplevariable=FLOW", "-rsimpleaggregation=AVA")).code);
		// A averages (1 + 1) / 2 = 1, B averages (1 + 0.5 + 0.5) / 3 = 2/3, C averages (0.5 + 0.5
		// + 1) / 3 = 2/3, and D averages (0.5 + 0.5) / 2 = 0.5.
		Map<String, Double> v = result("FLOW_AVA_NON_A_C_FIXEDFLOW_1.0");
		assertEquals(1.0, v.get("A"), 1e-6);
		assertEquals(2.0 / 3, v.get("B"), 1e-6);
		assertEquals(2.0 / 3, v.get("C"), 1e-6);
		assertEquals(0.5, v.get("D"), 1e-6);
	}

	@Test
	public void storeCheckRemove() throws Exception {
		// The check action prints this text followed by whether the result exists.
		String id = "Result POTENTIAL_NON_NON_A_C_FIXEDFLOW_1.0 exists: ";
		assertTrue(run("torrafen.Flow", with("check")).out.contains(id + "false"));
		assertEquals(0, run("torrafen.Flow", with("store")).code);
		assertTrue(run("torrafen.Flow", with("check")).out.contains(id + "true"));
		// stored under ./torrafen/<CRC-64 of graph and weights>/
		File[] keys = new File(folder.getRoot(), "torrafen").listFiles(f -> f.getName().matches("[0-9a-f]+"));
		assertEquals(1, keys.length);
		assertEquals(0, run("torrafen.Flow", with("remove")).code);
		assertTrue(run("torrafen.Flow", with("check")).out.contains(id + "false"));
	}

	@Test
	public void versionAndShortestPath() throws Exception {
		assertTrue(run("torrafen.Flow", "version").out.contains("FlowAlgs version 2014.12.18"));
		String[] args = with("print");
		// Replaces "-to=C" with "-to=D". The path A-B-D uses two weight-1 edges, so its length is
		// 2.0.
		args[6] = "-to=D";
		assertEquals(0, run("torrafen.ShortestPath", args).code);
		assertEquals(Arrays.asList("A", "B", "D", "length=2.0"), Files.readAllLines(new File(folder.getRoot(), "Shortest_Path_from_A_to_D").toPath()));
	}

	@Test
	public void bothFromAndFromListIsRefused() throws Exception {
		// NET already gives "-from=A", so adding "-fromlist" supplies both options.
		Run r = run("torrafen.Flow", with("print", "-fromlist=list.txt"));
		assertNotEquals(0, r.code);
		assertTrue(r.out, r.out.contains("both from and fromlist are specified"));
	}

	@Test
	public void printWithoutConvertingIds() throws Exception {
		// the same network with integer node ids: 1=A, 2=B, 3=C, 4=D
		Files.write(new File(folder.getRoot(), "ids.txt").toPath(), "1 2 1\n2 3 2\n2 4 1\n4 3 1\n".getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(folder.getRoot(), "to.txt").toPath(), "3\n4\n".getBytes(StandardCharsets.US_ASCII));
		// "-convertid=false" keeps the ids as written, so keys and file names read "1" and "3".
		Run r = run("torrafen.Flow", "print", "-network=ids.txt", "-n1col=0", "-n2col=1", "-wcol=2", "-convertid=false", "-from=1", "-to=3",
				"-rsimplevariable=FLOW");
		assertEquals(r.out, 0, r.code);
		Map<String, Double> flow = result("FLOW_NON_NON_1_3_FIXEDFLOW_1.0");
		assertEquals(1.0, flow.get("1 2"), 1e-6);
		assertEquals(1.0, flow.get("network value"), 1e-9);
		// one scope per source: potentials for 1 to 3 (1: 2.0) and 1 to 4 (1: 1 + 1 || 3 = 1.75), summed
		r = run("torrafen.Flow", "print", "-network=ids.txt", "-n1col=0", "-n2col=1", "-wcol=2", "-convertid=false", "-from=1",
				"-tolist=to.txt", "-rmultiaggregation=SUM", "-onetoallscopes=true");
		assertEquals(r.out, 0, r.code);
		assertEquals(3.75, result("POTENTIAL_NON_SUM_1_to.txt_FIXEDFLOW_1.0").get("1"), 1e-6);
	}

	/**
	 * Exit code and merged output of one tool run.
	 */
	private static final class Run {
		final int code;
		final String out;

		Run(int code, String out) {
			this.code = code;
			this.out = out;
		}
	}
}
