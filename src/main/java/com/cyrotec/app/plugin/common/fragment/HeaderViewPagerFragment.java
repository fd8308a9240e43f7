/*
 * Abstract base that adds no members; it only joins PluginFragment with the
 * HeaderScrollHelper.ScrollableContainer contract, which concrete subclasses must implement.
 */
package com.cyrotec.app.plugin.common.fragment;

import com.cyrotec.app.dynamicload.pluginConnector.PluginFragment;
import com.cyrotec.app.plugin.common.view.widget.HeaderScrollHelper;

public abstract class HeaderViewPagerFragment extends PluginFragment implements HeaderScrollHelper.ScrollableContainer {
}
