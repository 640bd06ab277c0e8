// Stand-in for the maker's start-up SDK (com.welmerex.init): nothing to start here.
package com.welmerex.init;

public class Bootstrap {
}
