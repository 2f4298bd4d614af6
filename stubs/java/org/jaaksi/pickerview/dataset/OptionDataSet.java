// Stand-in for the pickerview library's OptionDataSet: one option of an OptionPicker column; getSubs() gives the next column's options.
package org.jaaksi.pickerview.dataset;

import java.util.List;

public interface OptionDataSet {

    CharSequence getCharSequence();

    String getValue();

    List<? extends OptionDataSet> getSubs();
}
