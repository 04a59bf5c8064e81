/*
 * Holds a fixed set of lowercase Digimon ids and answers membership queries against it. The static
 * initializer fills the set once when the class loads, the set is private, no shown method changes
 * it afterwards, and isJavaModel is its only reader.
 */
package mod.cyan.digimobs.client.renders;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

/**
 * Digimon ids that are rendered with a Java model.
 */
public final class JavaModelDigimon {

    /**
     * A fastutil hash set, so a lookup costs one hash probe instead of a scan; each id is stored
     * once, and adding a duplicate would leave the set unchanged.
     */
    private static final ObjectOpenHashSet<String> JAVA = new ObjectOpenHashSet<>();

    static {
        // Entries are lowercase with no spaces or separators, for example otamamonred, and only
        // the exact string matches, so a spelling variant needs its own entry.
        JAVA.add("dianamon");
        JAVA.add("arkadimonintraining");
        JAVA.add("numemon");
        JAVA.add("geremon");
        JAVA.add("ogremon");
        JAVA.add("betamonx");

        JAVA.add("chuumon");
        JAVA.add("gaossmon");
        JAVA.add("gizamon");
        JAVA.add("kokuwamon");

        JAVA.add("hyokomon");
        JAVA.add("otamamon");
        JAVA.add("otamamonred");
        JAVA.add("crabmon");

        JAVA.add("allomon");
        JAVA.add("nefertimon");

        JAVA.add("digmon");
        JAVA.add("pegasusmon");
        JAVA.add("prairiemon");
        JAVA.add("quetzalmon");
        JAVA.add("rabbitmon");
        JAVA.add("shurimon");
        JAVA.add("stegomon");
        JAVA.add("submarimon");

        JAVA.add("bombernanimon");
        JAVA.add("buraimon");
        JAVA.add("cyclonemon");
        JAVA.add("devidramon");
        JAVA.add("drimogemon");
        JAVA.add("nisedrimogemon");

        JAVA.add("nanimon");

        JAVA.add("mojyamon");
        JAVA.add("jmojyamon");

        JAVA.add("sukamon");
        JAVA.add("platinumsukamon");

        JAVA.add("metalseadramon");

        JAVA.add("fugamon");
        JAVA.add("hyogamon");

        JAVA.add("gekomon");
        JAVA.add("ninjamon");
        JAVA.add("kogamon");

        JAVA.add("kyubimon");
        JAVA.add("kyubimonvaccine");
        JAVA.add("youkomon");

        JAVA.add("gladimon");

        JAVA.add("gesomon");
        JAVA.add("monochromon");
        JAVA.add("vermilimon");

        JAVA.add("grimmon");

        JAVA.add("redvegiemon");
        JAVA.add("shellnumemon");

        JAVA.add("sorcerimon");
        JAVA.add("vegiemon");

        JAVA.add("waspmon");
        JAVA.add("wizardmon");
        JAVA.add("woodmon");
        JAVA.add("zassomon");

        JAVA.add("rizegreymon");
        JAVA.add("shinegreymon");
        JAVA.add("lilamon");

        JAVA.add("aeroveedramon");

        JAVA.add("andromon");
        JAVA.add("blackkingnumemon");
        JAVA.add("brachiomon");
        JAVA.add("butenmon");
        JAVA.add("cannonbeemon");
        JAVA.add("chaosgrimmon");
        JAVA.add("cherrymon");
        JAVA.add("digitamamon");

        JAVA.add("dorugreymon");
        JAVA.add("etemon");
        JAVA.add("extyrannomon");
        JAVA.add("garbagemon");
        JAVA.add("giromon");

        JAVA.add("mastertyrannomon");

        JAVA.add("pandamon");
        JAVA.add("phantomon");
        JAVA.add("piximon");
        JAVA.add("skullsatamon");
        JAVA.add("tekkamon");
        JAVA.add("tinmon");
        JAVA.add("warumonzaemon");
        JAVA.add("whamon");
        JAVA.add("zeedgarurumon");

        JAVA.add("victorygreymon");
        JAVA.add("wargreymonx");
        JAVA.add("blackwargreymonx");

        JAVA.add("chaosmetalseadramon");
        JAVA.add("chaospiedmon");
        JAVA.add("chronomonhm");
        JAVA.add("exogrimmon");
        JAVA.add("goldnumemon");
        JAVA.add("hiandromon");
        JAVA.add("imperialdramondm");
        JAVA.add("kingetemon");
        JAVA.add("kingwhamon");
        JAVA.add("lotosmon");
        JAVA.add("mastemon");
        JAVA.add("metaletemon");
        JAVA.add("panbachimon");
        JAVA.add("piedmon");
        JAVA.add("platinumnumemon");
        JAVA.add("pukumon");
        JAVA.add("puppetmon");
        JAVA.add("saberleomon");
        JAVA.add("sakuyamon");
        JAVA.add("kuzuhamon");
        JAVA.add("tigervespamon");
        JAVA.add("venommyotismon");
        JAVA.add("blackimperialdramondm");
    }

    /**
     * The private constructor keeps the class from being instantiated; it is used only through its
     * static method.
     */
    private JavaModelDigimon() {}

    /**
     * Whether the given lower-case Digimon id uses a Java model.
     */
    public static boolean isJavaModel(String digimonIdLower) {
        // The comparison is exact and case-sensitive, so callers must pass the id already
        // lowercased; any id not in the set, the empty string included, yields false.
        return JAVA.contains(digimonIdLower);
    }
}
