/*
 * Lists two search algorithm choices: BFS and Dijkstra.
 */
package org.syritro.analysis.dex;

enum SearchAlgorithms {
  BFS, Dijkstra
}
