/*
 * Maps EXFOR data-unit code strings to Janus Unit objects through one static table that is filled
 * on first use. init builds each entry by combining electronvolt, barn, steradian, time, charge
 * and count units with prefixes and the multiply, divide, pow and invert operations. isKnownUnit
 * and getUnit run init when the table is still null, then look up the exact string returned by
 * DataUnitCode.getDataUnitCode. When getUnit meets a code with no entry, it registers a new base
 * unit and stores it, so later lookups of that code find it in the table. main runs init itself
 * and prints every entry sorted by code.
 */
package janus.format.exfor;

import janus.data.dictionaries.codes.DataUnitCode;
import janus.math.Rational;
import janus.math.units.CommonUnit;
import janus.math.units.NuclearUnit;
import janus.math.units.Prefix;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.math.units.Units;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 *
 * This class is responsible for converting EXFOR data units into Janus
 * Units.
 *
 */

public class EXFOR_Units {

  /**
   * Raw map from EXFOR unit code (String) to Unit. It stays null until init runs, is shared by
   * every static method, and grows whenever getUnit registers an unlisted code.
   */
  private static Map knownUnits = null;

  /**
   * Private, so the class is used only through its static methods.
   */
  private EXFOR_Units() {
  }

  /**
   * Prints "code -> symbol" lines for the built-in table. It calls init unconditionally, so it
   * always starts from a fresh table.
   */
  public static void main(String[] args) {
    init();
    // Copying the keys into a TreeSet sorts them alphabetically, because HashMap iteration order
    // is unspecified.
    Iterator it = new TreeSet(knownUnits.keySet()).iterator();
    while (it.hasNext()) {
      String s = (String) it.next();
      Unit u = (Unit) knownUnits.get(s);
      System.out.println(s+"\t\t->\t"+u.getSymbol());
    }
  }

  /**
   * Replaces the table with a new HashMap and fills it. A second call would drop every unit that
   * getUnit had registered, which is why the public methods only call it while the field is null.
   * The local helper units must be declared before the puts that use them.
   */
  private static void init() {
    knownUnits = new HashMap();
    // We know what the SI prefixes mean
    Unit GeV = Prefix.GIGA.unit(NuclearUnit.ELECTRONVOLT);
    Unit MeV = Prefix.MEGA.unit(NuclearUnit.ELECTRONVOLT);
    Unit keV = Prefix.KILO.unit(NuclearUnit.ELECTRONVOLT);
    Unit eV = NuclearUnit.ELECTRONVOLT;
    Unit mb = Prefix.MILLI.unit(NuclearUnit.BARN);
    Unit mub = Prefix.MICRO.unit(NuclearUnit.BARN);
    Unit b = NuclearUnit.BARN;

    // Shared steradian used by all the per-solid-angle codes below.
    Unit sr = SIUnit.STERADIAN;

    // Microampere-hour and microcoulomb, shared by the yields normalised to beam charge further
    // down.
    Unit muAhr = Prefix.MICRO.unit(CommonUnit.AMPERE_HOUR);
    Unit muC = Prefix.MICRO.unit(CommonUnit.COULOMB);


    // In these codes a slash divides and a leading "1/" inverts, so "1/SR" becomes sr^-1.
    knownUnits.put("1/SR", sr.invert());
    knownUnits.put("G/PT/SR",
                   NuclearUnit.GAMMAS
        .divide(NuclearUnit.INCIDENT_PROJECTILES)
        .divide(sr));

    knownUnits.put("PRD/INC/SR",
                   NuclearUnit.PRODUCTS
        .divide(NuclearUnit.INCIDENT_PROJECTILES)
        .divide(sr));
    knownUnits.put("PRT/INC/SR",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.INCIDENT_PROJECTILES)
        .divide(sr));
    // Dividing by several units is written either as one inverted product, as here (sr·MeV)^-1, or
    // as successive divide calls. Both give the same unit.
    knownUnits.put("1/SR/MEV", sr.multiply(MeV).invert());
    knownUnits.put("N/PT/MEVSR",
                   NuclearUnit.NEUTRONS
        .divide(NuclearUnit.INCIDENT_PROJECTILES)
        .divide(sr.multiply(MeV)));
    knownUnits.put("P/IN/MEVSR",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.INCIDENT_PROJECTILES)
        .divide(sr.multiply(MeV)));

    knownUnits.put("1/EV", eV.invert());
    knownUnits.put("1/GEV", GeV.invert());
    knownUnits.put("1/KEV", keV.invert());
    knownUnits.put("1/MEV", MeV.invert());

    // "MILLI-EV" spells the prefix out. It is built from eV each time it is needed rather than
    // held in a shared variable.
    knownUnits.put("1/MILLI-EV", Prefix.MILLI.unit(eV).invert());
    knownUnits.put("N/PART/MEV",
                   NuclearUnit.NEUTRONS
        .divide(NuclearUnit.INCIDENT_PROJECTILES)
        .divide(MeV));
    knownUnits.put("PRT/IN/MEV",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.INCIDENT_PROJECTILES)
        .divide(MeV));
    knownUnits.put("PT/RCT/MEV",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.REACTION)
        .divide(MeV));
    // A trailing 2 on a unit means squared, so "1/GEV2" is GeV^-2.
    knownUnits.put("1/GEV2",
                   GeV.pow(2).invert());
    knownUnits.put("1/FM",
                   CommonUnit.FERMI.invert());
    // Day, hour, minute, mole, gray, gram, kelvin, year and ampere are fetched by symbol from the
    // Units registry, so these entries depend on the registry knowing those symbols.
    knownUnits.put("1/D",
                   Units.getInstance().getFromSymbol("d").invert());
    knownUnits.put("1/HR",
                   Units.getInstance().getFromSymbol("h").invert());
    knownUnits.put("1/MIN",
                   Units.getInstance().getFromSymbol("min").invert());
    knownUnits.put("1/SEC", SIUnit.SECOND.invert());
    knownUnits.put("1/MSEC",
                   Prefix.MILLI.unit(SIUnit.SECOND).invert());
    knownUnits.put("1/MICROSEC",
                   Prefix.MICRO.unit(SIUnit.SECOND).invert());
    knownUnits.put("1/NSEC",
                   Prefix.NANO.unit(SIUnit.SECOND).invert());
    knownUnits.put("1/PSEC",
                   Prefix.PICO.unit(SIUnit.SECOND).invert());
    // EXFOR writes angle units with a leading A: degree, arc-minute and arc-second.
    knownUnits.put("ADEG", CommonUnit.DEGREE);
    knownUnits.put("AMIN", CommonUnit.ARC_MINUTE);
    knownUnits.put("ASEC", CommonUnit.ARC_SECOND);

    // Cross-section codes put a prefix letter before B for barn, for example "FB" femtobarn and
    // "KB" kilobarn. The micro prefix is spelled "MICRO-B".
    knownUnits.put("B", b);
    knownUnits.put("FB", Prefix.FEMTO.unit(b));
    knownUnits.put("KB", Prefix.KILO.unit(b));
    knownUnits.put("MB", mb);
    knownUnits.put("MICRO-B", mub);
    knownUnits.put("NB", Prefix.NANO.unit(b));
    knownUnits.put("PB", Prefix.PICO.unit(b));



    // An asterisk in a code means a product, so "B*EV" is barn times electronvolt.
    knownUnits.put("B*EV", b.multiply(eV));
    knownUnits.put("MB*MILLIEV", mb.multiply(Prefix.MILLI.unit(eV)));
    knownUnits.put("B*MILLI-EV", b.multiply(Prefix.MILLI.unit(eV)));
    knownUnits.put("MB*EV", mb.multiply(eV));
    knownUnits.put("MB*MEV", mb.multiply(MeV));
    knownUnits.put("B*MEV", b.multiply(MeV));
    knownUnits.put("B*KEV", b.multiply(keV));
    knownUnits.put("CM3/SEC",
                   CommonUnit.CENTIMETER.pow(3).divide(SIUnit.SECOND));
    knownUnits.put("CM3/S/MOL",
                   CommonUnit.CENTIMETER.pow(3).divide(SIUnit.
        SECOND).divide(Units.getInstance().getFromSymbol("mol")));

    // "C3" is the cube of the light-speed unit, so this entry is mb·c^3/GeV^2.
    knownUnits.put("MB*C3/GEV2",
                   mb.multiply(NuclearUnit.LIGHT_SPEED.pow(3)).
                   divide(GeV.pow(2)));
    // "-SQ" squares the unit before it, so "B*EV-SQ" is b·eV^2.
    knownUnits.put("B*EV-SQ", b.multiply(eV.pow(2)));
    knownUnits.put("MB*EV-SQ", mb.multiply(eV.pow(2)));
    knownUnits.put("B*EV/SR", b.multiply(eV).divide(sr));
    knownUnits.put("B*MEV/SR", b.multiply(MeV).divide(sr));
    knownUnits.put("MB*MEV/SR", mb.multiply(MeV).divide(sr));
    // "RT-" means square root and is written as a Rational exponent. "EV*RT-EV" is eV^1 × eV^(1/2)
    // and is written directly as eV^(3/2).
    knownUnits.put("B*EV*RT-EV", b.multiply(eV.pow(new Rational(3, 2))));
    knownUnits.put("B*RT-EV", b.multiply(eV.pow(new Rational(1, 2))));
    knownUnits.put("B*RT-KEV", b.multiply(Prefix.KILO.unit(eV).pow(
        new Rational(1, 2))));
    knownUnits.put("MB*RT-EV",
                   Prefix.MILLI.unit(b).multiply(eV.pow(new Rational(1, 2))));
    knownUnits.put("C3/GEV2",
                   NuclearUnit.LIGHT_SPEED.pow(3).divide(GeV.pow(2)));


    // A 2 after SR squares the steradian, so "MB2/SR2" is mb^2/sr^2.
    knownUnits.put("MB2/SR2", mb.pow(2).divide(sr.pow(2)));

    knownUnits.put("MB/SR/MEV2", mb.divide(sr.multiply(MeV.pow(2))));
    knownUnits.put("MB/SR2/MEV", mb.divide(sr.pow(2).multiply(MeV)));
    // "MUB" and "MU-B" are both microbarn and share the mub helper.
    knownUnits.put("MUB/SR2KEV", mub.divide(sr.pow(2).multiply(keV)));
    knownUnits.put("MUB/SR2MEV", mub.divide(sr.pow(2).multiply(MeV)));
    knownUnits.put("MB/GEV2/C2",
                   mb.divide(GeV.pow(2).multiply(NuclearUnit.LIGHT_SPEED.pow(2))));
    knownUnits.put("NB/GEV2/C2",
                   Prefix.NANO.unit(b).divide(GeV.pow(2).multiply(NuclearUnit.LIGHT_SPEED.pow(2))));

    knownUnits.put("MB/SR2MEV2",
                   mb.divide(sr.pow(2).multiply(MeV.pow(2))));

    knownUnits.put("MB/SR", mb.divide(sr));
    knownUnits.put("NB/SR", Prefix.NANO.unit(b).divide(sr));
    knownUnits.put("B/SR", b.divide(sr));
    knownUnits.put("MU-B/SR", mub.divide(sr));
    knownUnits.put("MB/SR2", mb.divide(sr.pow(2)));
    knownUnits.put("MUB/SR2", mub.divide(sr.pow(2)));
    // "MEVC" is MeV divided by c, so this entry is nb/(sr^2·MeV/c).
    knownUnits.put("NB/SR2MEVC",
                   Prefix.NANO.unit(b).
                   divide(sr.pow(2).multiply(MeV.divide(NuclearUnit.
        LIGHT_SPEED))));

    knownUnits.put("B/SR/EV",
                   b.divide(sr.multiply(eV)));
    knownUnits.put("B/SR/GEV",
                   b.divide(sr.multiply(GeV)));
    knownUnits.put("B/SR/KEV", b.divide(sr.multiply(keV)));
    knownUnits.put("B/SR/MEV",
                   b.divide(sr.multiply(MeV)));
    knownUnits.put("B/SR/MI-EV", b.divide(sr.multiply(Prefix.MILLI.unit(eV))));
    knownUnits.put("MB/SR/EV",
                   mb.divide(sr.multiply(eV)));
    knownUnits.put("MB/SR/GEV",
                   mb.divide(sr.multiply(GeV)));
    knownUnits.put("MB/SR/KEV",
                   mb.divide(sr.multiply(keV)));
    knownUnits.put("MB/SR/MEV",
                   mb.divide(sr.multiply(MeV)));
    knownUnits.put("MUB/SR/MEV",
                   mub.divide(sr.multiply(MeV)));
    knownUnits.put("NB/SR/MEV",
                   Prefix.NANO.unit(b).divide(sr.multiply(MeV)));

    // mb/(sr·(MeV/c)). The two entries that follow divide the product sr·GeV (or sr·MeV) by c
    // instead, which gives the same unit.
    knownUnits.put("MB/SR/MEVC",
                   mb.divide(sr.multiply(MeV.divide(NuclearUnit.LIGHT_SPEED))));
    knownUnits.put("MUB/SRGEVC",
                   mub.divide(sr.multiply(GeV).divide(NuclearUnit.LIGHT_SPEED)));
    knownUnits.put("MUB/SRMEVC",
                   mub.divide(sr.multiply(MeV).divide(NuclearUnit.LIGHT_SPEED)));
    knownUnits.put("B/EV", b.divide(eV));
    knownUnits.put("B/KEV", b.divide(keV));
    knownUnits.put("B/MEV", b.divide(MeV));
    knownUnits.put("B/MILLI-EV", b.divide(Prefix.MILLI.unit(eV)));
    knownUnits.put("MB/EV", mb.divide(eV));
    knownUnits.put("MB/GEV", mb.divide(GeV));
    knownUnits.put("MB/KEV", mb.divide(keV));
    knownUnits.put("MB/MEV", mb.divide(MeV));
    knownUnits.put("MU-B/MEV", mub.divide(MeV));
    knownUnits.put("MB/PRT", mb.divide(NuclearUnit.PARTICLES));
    knownUnits.put("MB/MEV/C", mb.divide(MeV).divide(NuclearUnit.LIGHT_SPEED));
    knownUnits.put("MUB/GEV/C",
                   mub.divide(GeV).divide(NuclearUnit.LIGHT_SPEED));
    knownUnits.put("MUB/MEV/C",
                   mub.divide(MeV).divide(NuclearUnit.LIGHT_SPEED));
    knownUnits.put("EV", eV);
    knownUnits.put("GEV", GeV);
    // "/A" divides by the MASS_NUMBER unit, giving energy per nucleon.
    knownUnits.put("GEV/A", GeV.divide(NuclearUnit.MASS_NUMBER));
    knownUnits.put("KEV", keV);
    knownUnits.put("MEV", MeV);
    knownUnits.put("MEV/A", MeV.divide(NuclearUnit.MASS_NUMBER));
    knownUnits.put("MICRO-EV", Prefix.MICRO.unit(eV));
    knownUnits.put("MILLI-EV", Prefix.MILLI.unit(eV));
    knownUnits.put("NANO-EV", Prefix.NANO.unit(eV));
    knownUnits.put("TEV", Prefix.TERA.unit(eV));
    knownUnits.put("GEV/C2",
                   GeV.divide(NuclearUnit.LIGHT_SPEED.pow(2)));
    knownUnits.put("A*GEV/C",
                   NuclearUnit.ATOMIC_NUMBER.multiply(GeV.divide(NuclearUnit.
        LIGHT_SPEED)));
    // Momentum codes divide an energy by the light-speed unit, for example "GEV/C" is GeV/c.
    knownUnits.put("EV/C", eV.divide(NuclearUnit.LIGHT_SPEED));
    knownUnits.put("GEV/C", GeV.divide(NuclearUnit.LIGHT_SPEED));
    knownUnits.put("KEV/C",
                   keV.divide(NuclearUnit.LIGHT_SPEED));
    knownUnits.put("MEV/C",
                   MeV.divide(NuclearUnit.LIGHT_SPEED));
    // Squared-energy codes use the "-SQ" suffix, the same as in the cross-section products above.
    knownUnits.put("EV-SQ", eV.pow(2));
    knownUnits.put("GEV-SQ", GeV.pow(2));
    knownUnits.put("KEV-SQ", keV.pow(2));
    knownUnits.put("MEV-SQ", MeV.pow(2));
    knownUnits.put("GEV2/C2",
                   GeV.pow(2).divide(NuclearUnit.LIGHT_SPEED.pow(2)));


    // Fission-normalised yields. A "PC" (per cent) code divides by FISSIONS_x100 instead of
    // FISSIONS, so "PC/FIS" counts particles per hundred fissions.
    knownUnits.put("PART/FIS",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.FISSIONS));
    knownUnits.put("PC/FIS",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.FISSIONS_x100));
    knownUnits.put("PRD/FIS",
                   NuclearUnit.PRODUCTS
        .divide(NuclearUnit.FISSIONS));
    knownUnits.put("PRT/FIS",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.FISSIONS));
    // The divisions are applied one after another: particles / fissions / MeV / sr.
    knownUnits.put("P/FS/MEVSR",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.FISSIONS)
        .divide(MeV)
        .divide(sr));
    knownUnits.put("PRT/FIS/SR",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.FISSIONS)
        .divide(sr));
    knownUnits.put("PC/FIS/MEV",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.FISSIONS_x100)
        .divide(MeV));
    knownUnits.put("PT/FIS/MEV",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.FISSIONS)
        .divide(MeV));
    // Gray times square metre, with the gray fetched from the registry by symbol.
    knownUnits.put("GY*M-SQ",
                   Units.getInstance().getFromSymbol("Gy")
        .multiply(SIUnit.METER.pow(2)));

    knownUnits.put("ANGSTROM", CommonUnit.ANGSTROM);
    knownUnits.put("CM", CommonUnit.CENTIMETER);
    knownUnits.put("FERMI", CommonUnit.FERMI);
    knownUnits.put("KM", Prefix.KILO.unit(SIUnit.METER));
    knownUnits.put("M", SIUnit.METER);
    // "MILLI-MU" is a milli-micron, 10^-3 × 10^-6 m = 10^-9 m, so it is stored as a nanometre.
    knownUnits.put("MILLI-MU", Prefix.NANO.unit(SIUnit.METER));
    knownUnits.put("MM", CommonUnit.MILLIMETER);
    // "MU" on its own is the micron. The microbarn codes use "MUB" or "MU-B".
    knownUnits.put("MU", CommonUnit.MICRON);

    // These codes map to special constants on Unit rather than to physical dimensions.
    knownUnits.put("ARB-UNITS", Unit.ARBITRARY);
    knownUnits.put("NO-DIM", Unit.DIMENSIONLESS);
    knownUnits.put("PER-CENT", Unit.PERCENT);
    // Per cent per decay, divided by the DECAY count unit.
    knownUnits.put("PC/DECAY",
                   Unit.PERCENT
                   .divide(NuclearUnit.DECAY));
    // Product and particle yields normalised to integrated beam charge, using the muAhr and muC
    // helpers.
    knownUnits.put("PRD/MUAHR",
                   NuclearUnit.PRODUCTS.divide(muAhr));
    knownUnits.put("PRD/MUCOUL",
                   NuclearUnit.PRODUCTS.divide(muC));
    knownUnits.put("PRT/MUAHR",
                   NuclearUnit.PARTICLES.divide(muAhr));
    knownUnits.put("PRT/MUCOUL",
                   NuclearUnit.PARTICLES.divide(muC));
    knownUnits.put("P/MEVMUCSR",
                   NuclearUnit.PARTICLES.divide(MeV.multiply(muC).multiply(sr)));
    knownUnits.put("PRD/MUC/SR",
                   NuclearUnit.PRODUCTS.divide(muC.multiply(sr)));
    knownUnits.put("PRT/MUC/SR",
                   NuclearUnit.PARTICLES.divide(muC.multiply(sr)));

    // Square root of eV, the same Rational exponent used for the "RT-" cross-section codes.
    knownUnits.put("RT-EV", eV.pow(new Rational(1, 2)));
    // Time per metre, for flight-time codes.
    knownUnits.put("MICROSEC/M",
                   Prefix.MICRO.unit(SIUnit.SECOND).divide(SIUnit.METER));
    knownUnits.put("MSEC/M",
                   Prefix.MILLI.unit(SIUnit.SECOND).divide(SIUnit.METER));
    knownUnits.put("NSEC/M",
                   Prefix.NANO.unit(SIUnit.SECOND).divide(SIUnit.METER));

    // Temperature
    knownUnits.put("K", Units.getInstance().getFromSymbol("K"));
    // "K" and "DEG-K" get the same kelvin lookup. "K9" applies the giga prefix, giving 10^9 K.
    knownUnits.put("DEG-K", Units.getInstance().getFromSymbol("K"));
    knownUnits.put("K9", Prefix.GIGA.unit(Units.getInstance().getFromSymbol("K")));
    // Celsius, Fahrenheit and Rankine are fetched by symbols that contain a degree sign, so the
    // registry must hold exactly those characters.
    knownUnits.put("DEG-C", Units.getInstance().getFromSymbol("°C"));
    knownUnits.put("DEG-F", Units.getInstance().getFromSymbol("°F"));
    knownUnits.put("DEG-R", Units.getInstance().getFromSymbol("°R"));

    // Areal densities: atoms per barn, and grams per square centimetre.
    knownUnits.put("ATOMS/B",
                   NuclearUnit.ATOMS.divide(b));
    knownUnits.put("G/CM-SQ",
                   Units.getInstance().getFromSymbol("g")
        .divide(CommonUnit.CENTIMETER.pow(2)));

    // Time units. The plain second and its prefixed forms come from SIUnit, while minute, hour,
    // day and year come from the registry.
    knownUnits.put("SEC",
                   SIUnit.SECOND);
    knownUnits.put("YR", Units.getInstance().getFromSymbol("yr"));
    knownUnits.put("MSEC", Prefix.MILLI.unit(SIUnit.SECOND));
    knownUnits.put("MIN", Units.getInstance().getFromSymbol("min"));
    knownUnits.put("HR", Units.getInstance().getFromSymbol("h"));
    knownUnits.put("MICROSEC", Prefix.MICRO.unit(SIUnit.SECOND));
    knownUnits.put("NSEC", Prefix.NANO.unit(SIUnit.SECOND));
    knownUnits.put("D", Units.getInstance().getFromSymbol("d"));
    knownUnits.put("PSEC", Prefix.PICO.unit(SIUnit.SECOND));

    // "DPS" is decays per second, here normalised to microampere-hours of beam.
    knownUnits.put("DPS/MUAHR",
                   NuclearUnit.DECAY.divide(SIUnit.SECOND).divide(muAhr)
                   );
    knownUnits.put("GBQ/COUL",
                   Prefix.GIGA.unit(CommonUnit.BECQUEREL)
        .divide(CommonUnit.COULOMB)
        );
    knownUnits.put("KBQ/MUAHR",
                   Prefix.KILO.unit(CommonUnit.BECQUEREL)
        .divide(muAhr)
        );

    knownUnits.put("MBQ/COUL",
                   Prefix.MEGA.unit(CommonUnit.BECQUEREL)
        .divide(CommonUnit.COULOMB)
        );
    knownUnits.put("MBQ/MUAHR",
                   Prefix.MEGA.unit(CommonUnit.BECQUEREL)
        .divide(muAhr)
        );
    knownUnits.put("MCI/MUAHR",
                   Prefix.MILLI.unit(CommonUnit.CURIE)
        .divide(muAhr)
        );
    knownUnits.put("MUCI/MUAHR",
                   Prefix.MICRO.unit(CommonUnit.CURIE)
        .divide(muAhr)
        );
    // Curie per (ampere-hour × MeV). The divisor is built as one product.
    knownUnits.put("CI/AHR/MEV",
                   CommonUnit.CURIE
        .divide(CommonUnit.AMPERE_HOUR.multiply(MeV))
        );

    knownUnits.put("MBQ/C/MEV",
                   Prefix.MEGA.unit(CommonUnit.BECQUEREL)
        .divide(CommonUnit.COULOMB)
        .divide(MeV)
        );

    // Unlike the CommonUnit-based charge helpers above, the microampere is built from the
    // registry's "A" symbol.
    Unit muA = Prefix.MICRO.unit(Units.getInstance().getFromSymbol("A"));

    // Activity per beam current, with GBq, MBq, mCi and µCi each divided by the muA helper.
    knownUnits.put("GBQ/MUA",
                   Prefix.GIGA.unit(CommonUnit.BECQUEREL)
        .divide(muA)
        );
    knownUnits.put("MBQ/MUA",
                   Prefix.MEGA.unit(CommonUnit.BECQUEREL)
        .divide(muA)
        );
    knownUnits.put("MCI/MUA",
                   Prefix.MILLI.unit(CommonUnit.CURIE)
        .divide(muA)
        );
    knownUnits.put("MUCI/MUA",
                   Prefix.MICRO.unit(CommonUnit.CURIE)
        .divide(muA)
        );
    // Builds the same composition as the "PRT/MUAHR" entry under a second code.
    knownUnits.put("PART/MUAHR",
                   NuclearUnit.PARTICLES.divide(muAhr)
                   );
    knownUnits.put("GAM/PART",
                   NuclearUnit.GAMMAS.divide(NuclearUnit.PARTICLES)
                   );
    knownUnits.put("N/PART",
                   NuclearUnit.NEUTRONS.divide(NuclearUnit.PARTICLES)
                   );
    knownUnits.put("NUC/PART",
                   NuclearUnit.NUCLEI.divide(NuclearUnit.INCIDENT_PROJECTILES)
                   );
    // As with "PC/FIS", the per-cent codes divide by the ×100 projectile and reaction units.
    knownUnits.put("PC/INC",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.INCIDENT_PROJECTILES_x100)
        );
    knownUnits.put("PC/REAC",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.REACTION_x100)
        );
    knownUnits.put("PRD/INC",
                   NuclearUnit.PRODUCTS
        .divide(NuclearUnit.INCIDENT_PROJECTILES)
        );
    knownUnits.put("PRD/REAC",
                   NuclearUnit.PRODUCTS
        .divide(NuclearUnit.REACTION)
        );
    knownUnits.put("PRT/INC",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.INCIDENT_PROJECTILES)
        );
    knownUnits.put("PRT/REAC",
                   NuclearUnit.PARTICLES
        .divide(NuclearUnit.REACTION)
        );
    // This key contains a space, and lookups must match it exactly.
    knownUnits.put("SEE TEXT", Unit.SEE_TEXT);

  }

  /**
   * Synchronized on the class, so the lazy init and the lookups cannot interleave between threads.
   * It also returns true for codes that getUnit registered earlier, and matching is exact and
   * case-sensitive.
   */
  public static synchronized boolean isKnownUnit(DataUnitCode dataUnitCode) {
    if (knownUnits == null) { init(); }
    return knownUnits.containsKey(dataUnitCode.getDataUnitCode());
  }

  /**
   * Returns the stored unit for the code. For an unlisted code it registers a base unit whose
   * symbol is the code and whose name is the expansion, then stores it, so every later call for
   * that code returns the same Unit.
   */
  public static synchronized Unit getUnit(DataUnitCode dataUnitCode) {
    if (knownUnits == null) { init(); }
    String key = dataUnitCode.getDataUnitCode();
    if (knownUnits.containsKey(key)) {
      return (Unit) knownUnits.get(key);
    } else {
      // Commas in the expansion become semicolons in the name: an expansion "a,b" is registered
      // under the name "a;b".
      Unit newUnit = Units.getInstance().registerBaseUnit(
              dataUnitCode.getDataUnitCode(), //Symbol
              dataUnitCode.getExpansion().replace(',', ';')  //Name
              );

      // Caching the new unit keeps a later call from registering the same symbol a second time.
      knownUnits.put(key, newUnit);
      return newUnit;
    }
  }

}
