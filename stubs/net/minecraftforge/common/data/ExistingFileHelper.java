// Stand-in for Forge's ExistingFileHelper: checks that files a data provider refers to exist; the stand-in has no game assets to check against, so it checks nothing.
package net.minecraftforge.common.data;

public class ExistingFileHelper {
}
