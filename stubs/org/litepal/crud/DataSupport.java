// Stand-in for LitePal's DataSupport (LitePal is not served here): the older name of the record base
// class, which works exactly as LitePalSupport.
package org.litepal.crud;

public class DataSupport extends LitePalSupport {
}
