/*
 * Runs one Search on a workspace graph off the event thread and hands the result collection to
 * SearchViewComponent when it finishes. doInBackground calls the search with the stored arguments.
 * Then done, which SwingWorker runs on the event thread, collects the result through get and
 * passes it to the view, or shows any failure in the shared exception dialog.
 */
package org.syritro.analysis.swing.search;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.syritro.analysis.Search;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.workspace.WorkspaceGraph;

/**
 * This is a SwingWorker for performing searches.
 */
public class SearchWorker<K> extends SwingWorker<Collection<Long>, String> {

    SearchViewComponent searchViewComponent;
    WorkspaceGraph graph;
    Search<K> search;
    K searchArguments;
    Collection<Long> searchResults;

    public SearchWorker(SearchViewComponent searchViewComponent,
            Search<K> search, K searchArguments, WorkspaceGraph graph) {
        super();
        this.searchViewComponent = searchViewComponent;
        this.graph = graph;
        this.search = search;
        this.searchArguments = searchArguments;
    }

    @Override
    protected Collection<Long> doInBackground() throws Exception {
        // The Start and Complete messages go to process, which does nothing with them. Progress
        // jumps from 0 straight to 100 for any listener on the progress property.
        publish("Start");
        setProgress(0);
        searchResults = search.search(graph, searchArguments);
        publish("Complete");
        setProgress(100);

        return searchResults;
    }

    @Override
    protected void done() {
        try {
            searchResults = get();
            // get() only rethrows a background failure as ExecutionException. The search itself
            // runs in doInBackground(), and its results go to the view here on the event thread.
            searchViewComponent.setSearchResults(searchResults);
        } catch (InterruptedException ex) {
            SwingExceptionDialog.getInstance().setText(ex);
        } catch (ExecutionException ex) {
            SwingExceptionDialog.getInstance().setText(ex);
        }
    }

    @Override
    protected void process(List<String> textList) {
    }
}
