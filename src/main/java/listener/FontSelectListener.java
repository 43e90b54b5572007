/*
 * Single callback that hands over the BaseTypeface style chosen from a font list.
 */
package listener;

import com.huyanh.base.dao.BaseTypeface;

public interface FontSelectListener {
    void onFontSelected(BaseTypeface.STYLE style);
}
