// Stand-in for the Facebook SDK's GraphRequestBatch: runs its requests; each callback comes back as for
// a single request.
package com.facebook;

public class GraphRequestBatch {
    private final GraphRequest[] requests;

    public GraphRequestBatch(GraphRequest... requests) {
        this.requests = requests;
    }

    /**
     * Each request goes out on its own, not as one batched call.
     */
    public void executeAsync() {
        for (GraphRequest request : requests) {
            request.executeAsync();
        }
    }
}
