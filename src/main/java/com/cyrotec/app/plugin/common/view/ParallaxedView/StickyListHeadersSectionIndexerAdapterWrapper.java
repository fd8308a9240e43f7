/*
 * Adds section-index lookups to the sticky-headers adapter wrapper by forwarding them to the
 * wrapped adapter. Positions are converted on the way in and out, because the delegate counts
 * positions differently from the list the wrapper fills. Every method brackets its body with
 * matching AppMethodBeat.i and o calls that carry the same number.
 */
package com.cyrotec.app.plugin.common.view.ParallaxedView;

import android.content.Context;
import android.widget.SectionIndexer;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class StickyListHeadersSectionIndexerAdapterWrapper extends StickyListHeadersAdapterWrapper
        implements SectionIndexer {

    private final SectionIndexer sectionIndexer;

    StickyListHeadersSectionIndexerAdapterWrapper(Context context,
                                                  StickyListHeadersAdapter delegate) {
        super(context, delegate);
        AppMethodBeat.i(5206);
        // The cast throws ClassCastException unless the delegate also implements SectionIndexer,
        // so only such delegates may be passed.
        this.sectionIndexer = (SectionIndexer) delegate;
        AppMethodBeat.o(5206);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        AppMethodBeat.i(5207);
        int position = sectionIndexer.getPositionForSection(sectionIndex);
        // The delegate answers in its own adapter position, which is mapped to a list position
        // before it is returned.
        position = toListPosition(position);
        AppMethodBeat.o(5207);
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        AppMethodBeat.i(5208);
        // The incoming list position is mapped back to the delegate's adapter position before the
        // delegate is asked for its section.
        int position2 = toAdapterPosition(position);
        int sectionForPosition = sectionIndexer.getSectionForPosition(position2);
        AppMethodBeat.o(5208);
        return sectionForPosition;
    }

    @Override
    public Object[] getSections() {
        AppMethodBeat.i(5209);
        Object[] sections = sectionIndexer.getSections();
        AppMethodBeat.o(5209);
        return sections;
    }

}
