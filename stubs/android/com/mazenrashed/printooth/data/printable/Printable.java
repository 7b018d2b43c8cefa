// Stand-in for Printooth's Printable (com.mazenrashed.printooth.data.printable): one piece of a print order.
package com.mazenrashed.printooth.data.printable;

public interface Printable {
    String getText();
}
