/*
 * Checks the exact Rational arithmetic that fractional unit powers rest on, then units raised to
 * such powers: combining them, converting between prefixed and plain units, and parsing them from
 * text. The two fields hold the electronvolt and barn units the tests build on, while
 * Units.getInstance() supplies symbol lookup and the unit parser.
 */
package janus.math.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import janus.math.Rational;

import org.junit.Test;

/**
 * Units raised to fractional powers (e.g. the b.eV^1/2 of EXFOR), which rest on exact rational
 * powers.
 */
public class UnitsRationalTest {

    private final Unit eV = NuclearUnit.ELECTRONVOLT;

    private final Unit b = NuclearUnit.BARN;

    @Test
    public void rationalsAreReducedSoEqualPowersMatch() {
        // Rationals are reduced and carry their sign on the numerator: 2/-4 becomes -1/2, and 3/-2
        // prints as -3/2.
        assertEquals(new Rational(-1, 2), new Rational(2, -4));
        assertEquals(new Rational(3, 2), new Rational(1, 2).plus(Rational.ONE));
        assertEquals(Rational.ONE, new Rational(2, 3).mult(new Rational(3, 2)));
        assertTrue(new Rational(4, 2).isInteger());
        assertEquals(2, new Rational(4, 2).asInteger());
        assertTrue(new Rational(1, 3).lessThan(new Rational(1, 2)));
        assertEquals("-3/2", new Rational(3, -2).toString());
    }

    @Test
    public void halfPowersAddUpToWholeUnits() {
        // eV^1/2 is a unit of its own, not homogeneous with eV.
        Unit sqrtEV = eV.pow(new Rational(1, 2));
        assertFalse(sqrtEV.isHomogeneous(eV));
        // (eV^1/2)^2 and eV^1/2 * eV^1/2 are eV itself
        assertSame(eV, sqrtEV.pow(2));
        assertSame(eV, sqrtEV.multiply(sqrtEV));
        // eV^3/2 / eV^1/2 = eV
        assertTrue(eV.pow(new Rational(3, 2)).divide(sqrtEV).isHomogeneous(eV));
    }

    @Test
    public void conversionThroughFractionalPower() {
        Unit keV = Units.getInstance().getFromSymbol("keV");
        // 1 keV^1/2 = sqrt(1000) eV^1/2
        Value v = new DoubleValue(1.0, keV.pow(new Rational(1, 2)));
        // keV is 1000 eV, so the factor is sqrt(1000), about 31.6228; the 1e-9 tolerance absorbs
        // rounding.
        assertEquals(Math.sqrt(1000.0), v.doubleValue(eV.pow(new Rational(1, 2))), 1e-9);
        // 2 b.keV^1/2 in b.eV^1/2
        Value w = new DoubleValue(2.0, b.multiply(keV.pow(new Rational(1, 2))));
        // The barn converts with factor 1 and the doubled value carries through: 2 × 31.6228 ≈
        // 63.2456.
        assertEquals(2.0 * Math.sqrt(1000.0), w.doubleValue(b.multiply(eV.pow(new Rational(1, 2)))), 1e-9);
    }

    @Test
    public void halfPowersOfAPrefixedUnitKeepTheirScale() {
        Unit sqrtKeV = Units.getInstance().getFromSymbol("keV").pow(new Rational(1, 2));
        // keV^1/2 * eV^1/2 = sqrt(1000) eV
        assertEquals(Math.sqrt(1000.0), new DoubleValue(1.0, sqrtKeV.multiply(eV.pow(new Rational(1, 2)))).doubleValue(eV), 1e-9);
    }

    @Test
    public void successiveDivisionsDivideEach() {
        // Divisions apply left to right: b/eV/sr is b·eV^-1·sr^-1, not b/(eV/sr).
        Units.ParseUnit parsed = Units.getInstance().extractUnit("b/eV/sr");
        // A length equal to the whole string means the parser consumed every character.
        assertEquals("b/eV/sr".length(), parsed.unitStrLength);
        assertTrue(parsed.unit.isHomogeneous(b.divide(eV).divide(SIUnit.STERADIAN)));
    }

    @Test
    public void parsedRationalExponent() {
        // The ^1/2 after eV is read as one rational exponent, not as eV^1 divided by 2.
        Units.ParseUnit parsed = Units.getInstance().extractUnit("b*eV^1/2");
        assertEquals("b*eV^1/2".length(), parsed.unitStrLength);
        assertTrue(parsed.unit.isHomogeneous(b.multiply(eV.pow(new Rational(1, 2)))));
        // the same unit with a negative power: 1/eV^1/2
        Units.ParseUnit inverse = Units.getInstance().extractUnit("eV^-1/2");
        // eV^-1/2 times eV^1/2 leaves no dimension, which shows the minus sign applies to the
        // whole fraction.
        assertTrue(inverse.unit.multiply(eV.pow(new Rational(1, 2))).isDimensionLess());
    }
}
