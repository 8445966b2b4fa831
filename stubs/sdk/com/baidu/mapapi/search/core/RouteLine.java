package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's RouteLine: a route from its starting to its terminal node.
 */
public class RouteLine {

    private RouteNode starting;
    private RouteNode terminal;

    public RouteNode getStarting() {
        return starting;
    }

    public void setStarting(RouteNode starting) {
        this.starting = starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public void setTerminal(RouteNode terminal) {
        this.terminal = terminal;
    }
}
