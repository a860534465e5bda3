/*
 * Groups the columns of an EXFOR data table into HeadingsGroup objects, each built around one main
 * heading, and sorts the groups into independent, dependent and other lists. The constructor scans
 * the three column lists once per variable type, in the fixed order 1, 2, 3, 5, 4, 9, 0. For each
 * column, createOrCompleteGroup either adds the column's heading and pointer to every group whose
 * main heading it accepts or starts a new group. Each group records which members hold its value,
 * its lower and upper bounds and its smallest errors, so getMainVariableValue and the error
 * getters can read a table row. Independent and dependent groups are then linked to a Variable,
 * which is the key for later lookups.
 */
package janus.format.exfor.data;

import janus.data.Variable;
import janus.data.dictionaries.codes.DataHeadingCode;
import janus.format.exfor.EXFOR_Variables;
import janus.math.units.AbstractValue;
import janus.math.units.EmptyValue;
import janus.math.units.PointValue;
import janus.math.units.Value;
import janus.math.units.ValueMax;
import janus.math.units.ValueMin;
import janus.math.units.ValueMinMax;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EXFOR_DataVariables implements Serializable {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * One distinct heading in a group, with the pointer of every column that carries it; the list
     * always holds at least the initial pointer, and pointers are appended in arrival order with
     * no removal of duplicates.
     */
    public static class HeadingMember implements Serializable {
        public static final long serialVersionUID = 5350643909130537284L;

        private DataHeadingCode headingCode;

        private List pointers;

        /**
         * Creates a new HeadingMember object.
         */
        public HeadingMember(final DataHeadingCode headingCode, final Character initialPointer) {
            super();
            this.headingCode = headingCode;
            pointers = new ArrayList();
            pointers.add(initialPointer);
        }

        public void addPointer(final Character pointer) {
            pointers.add(pointer);
        }

        public DataHeadingCode getHeadingCode() {
            return headingCode;
        }

        public List getPointers() {
            return pointers;
        }
    }

    /**
     * Headings that share one main heading; members are the columns' headings, while the role
     * fields below name which member supplies the value, bounds and errors, and update fills them
     * in as members arrive.
     */
    public static class HeadingsGroup implements Serializable {
        public static final long serialVersionUID = 5350643909130537284L;

        private List members;

        /**
         * First main-heading candidate of the heading that founded the group; it never changes
         * afterwards, and other headings join only if their own candidate list contains it.
         */
        private DataHeadingCode mainHeading2;

        /**
         * Last heading of variable type 1, 4 or 5 that was added; when set it takes precedence
         * over the bounds in getMainVariableValue.
         */
        private DataHeadingCode valueHeading;

        private DataHeadingCode minHeading;

        private DataHeadingCode maxHeading;

        /**
         * Error heading with the smallest non-'0' negative uncertainty-or-resolution code; the
         * positive one below is chosen the same way, and both may be the same heading.
         */
        private DataHeadingCode mainErrorNegativeHeading;

        private DataHeadingCode mainErrorPositiveHeading;

        /**
         * Set by the enclosing constructor only for independent and dependent groups;
         * getMainVariable throws until then.
         */
        private Variable mainVariable;

        /**
         * Creates a new HeadingsGroup object.
         */
        public HeadingsGroup(final DataHeadingCode initialHeading, final Character initialPointer) {
            super();
            members = new ArrayList();
            members.add(new HeadingMember(initialHeading, initialPointer));

            // The main heading comes from the founding heading, so a heading with no candidates
            // cannot start a group; through createOrCompleteGroup this makes the whole
            // EXFOR_DataVariables construction fail.
            final List candidates = initialHeading.getMainHeadingCandidates();

            if (candidates.isEmpty()) {
                throw new IllegalArgumentException(
                    "Cannot create group with heading [" + initialHeading.getDataHeadingCode() +
                    "]");
            }

            mainHeading2 = (DataHeadingCode) candidates.get(0);
            update(initialHeading);
        }

        public void addMember(final DataHeadingCode heading, final Character pointer) {
            // Finds the index of the first member whose plotting flags sort after the new
            // heading's, so headings with equal flags keep their arrival order; for example, with
            // members flagged "A" and "C", a new "B" gets index 1.
            int iInsert = 0;

            // members are kept sorted by plotting flags
            for (Iterator it = members.iterator(); it.hasNext();) {
                final HeadingMember m = (HeadingMember) it.next();

                if (m.getHeadingCode().getPlottingFlagsString().compareTo(heading.getPlottingFlagsString()) > 0) {
                    break;
                }

                iInsert++;
            }

            final HeadingMember newMember = new HeadingMember(heading, pointer);

            if (iInsert >= members.size()) {
                members.add(newMember);
            } else {
                members.add(iInsert, newMember);
            }

            update(heading);
        }

        /**
         * Gives the new heading a role by its variable type: 1, 4 and 5 replace the value heading,
         * 2 and 3 replace the lower and upper bound, 9 may become an error heading, and 0 takes no
         * role but stays a member. Any other type throws after addMember has already inserted the
         * member.
         */
        private void update(final DataHeadingCode heading) {
            switch (heading.getVariableType()) {
            case '0':
                break;

            case '1':
            case '4':
            case '5':
                valueHeading = heading;

                break;

            case '2':
                minHeading = heading;

                break;

            case '3':
                maxHeading = heading;

                break;

            // A '0' code means the heading gives no error on that side; otherwise the lowest code
            // wins, compared as characters, and on a tie the earlier heading stays. For example, a
            // held code '2' is replaced by a new '1' but not by another '2'.
            case '9':
                if (heading.getNegativeUncertaintyOrResolution() != '0') {
                    if (mainErrorNegativeHeading == null) {
                        mainErrorNegativeHeading = heading;
                    } else if (mainErrorNegativeHeading.getNegativeUncertaintyOrResolution() > heading.getNegativeUncertaintyOrResolution()) {
                        mainErrorNegativeHeading = heading;
                    }
                }

                if (heading.getPositiveUncertaintyOrResolution() != '0') {
                    if (mainErrorPositiveHeading == null) {
                        mainErrorPositiveHeading = heading;
                    } else if (mainErrorPositiveHeading.getPositiveUncertaintyOrResolution() > heading.getPositiveUncertaintyOrResolution()) {
                        mainErrorPositiveHeading = heading;
                    }
                }

                break;

            default:
                throw new IllegalArgumentException("Unexpected variable type : [" +
                    heading.getVariableType() + "] for heading [" +
                    heading.getDataHeadingCode() + "]");
            }
        }

        public List getHeadingMembers() {
            return members;
        }

        /**
         * Returns the member at index 0, which after sorted insertion is the one with the smallest
         * plotting flags and not necessarily the founding heading.
         */
        public DataHeadingCode getFirstHeading() {
            final HeadingMember member = (HeadingMember) members.get(0);
            DataHeadingCode result;
            result = member.getHeadingCode();

            return result;
        }

        public DataHeadingCode getMainHeading() {
            return mainHeading2;
        }

        public void setMainVariable(final Variable mainVariable) {
            this.mainVariable = mainVariable;
        }

        public Variable getMainVariable() {
            if (mainVariable == null) {
                throw new IllegalStateException("mainVariable not set");
            }

            return mainVariable;
        }

        /**
         * Only reports that both bounds are present; a value heading, which getMainVariableValue
         * prefers, may exist as well.
         */
        public boolean isRange() {
            return (minHeading != null) && (maxHeading != null);
        }

        /**
         * Builds the row's value for the main variable: the value heading's cell if there is one,
         * otherwise an interval from the bound headings. With both bounds, an empty cell leaves
         * that side open, so an empty lower with a filled upper gives ValueMax and two empty cells
         * give EmptyValue. With a single bound heading, an empty cell is returned as it is.
         */
        public AbstractValue getMainVariableValue(final EXFOR_DataTable.Row row) {
            if (valueHeading != null) {
                return row.getValue(valueHeading);
            } else if ((minHeading != null) && (maxHeading != null)) {
                final PointValue av1 = row.getValue(minHeading);
                final PointValue av2 = row.getValue(maxHeading);
                Value v1;
                Value v2;

                if (av1.isEmpty()) {
                    if (av2.isEmpty()) {
                        return new EmptyValue();
                    } else {
                        v2 = (Value) av2;

                        return new ValueMax(v2);
                    }
                } else {
                    if (av2.isEmpty()) {
                        v1 = (Value) av1;

                        return new ValueMin(v1);
                    } else {
                        v1 = (Value) av1;
                        v2 = (Value) av2;

                        // A lower bound above the upper, such as 5 to 3, yields null rather than
                        // an interval, so null is a possible result of this method.
                        if (v1.compareTo(v2) > 0) {
                            return null;
                        } else {
                            return new ValueMinMax(v1, v2);
                        }
                    }
                }
            } else if (minHeading != null) {
                final PointValue av = row.getValue(minHeading);
                Value v;

                if (av.isEmpty()) {
                    return av;
                } else {
                    v = (Value) av;

                    return new ValueMin(v);
                }
            } else if (maxHeading != null) {
                final PointValue av = row.getValue(maxHeading);
                Value v;

                if (av.isEmpty()) {
                    return av;
                } else {
                    v = (Value) av;

                    return new ValueMax(v);
                }
            } else {
                // Reached by groups whose members are only error or type 0 headings, since no
                // value or bound role was ever set for them.
                throw new IllegalStateException(
                    "valueHeading, minHeading and maxHeading are null");
            }
        }

        public boolean isErrorAvailable() {
            return (mainErrorNegativeHeading != null) || (mainErrorPositiveHeading != null);
        }

        /**
         * Returns null both when the group has no negative error heading and when this row's cell
         * is empty, so the two cases look the same to callers.
         */
        public Value getErrorNegative(final EXFOR_DataTable.Row row) {
            if (mainErrorNegativeHeading == null) {
                return null;
            }

            final PointValue av = row.getValue(mainErrorNegativeHeading);

            if (av.isEmpty()) {
                return null;
            }

            return av.getValue();
        }

        public Value getErrorPositive(final EXFOR_DataTable.Row row) {
            if (mainErrorPositiveHeading == null) {
                return null;
            }

            final PointValue av = row.getValue(mainErrorPositiveHeading);

            if (av.isEmpty()) {
                return null;
            }

            return av.getValue();
        }

        public String toString() {
            return toString(true);
        }

        /**
         * Renders the group as (MAIN,errors:others), where errors is +/-CODE when one heading
         * serves both sides. A member is left out when it has a single pointer and is either the
         * main heading (matched by code) or an error heading. Members with several pointers get
         * their pointer characters in parentheses, or a * when showPointers is false. For example,
         * main A, error E on both sides and member B under pointers 1 and 2 give (A,+/-E:B(12)).
         */
        public String toString(final boolean showPointers) {
            final StringBuffer sb = new StringBuffer();
            sb.append("(");
            sb.append(this.getMainHeading().getDataHeadingCode());

            if ((mainErrorNegativeHeading != null) && (mainErrorPositiveHeading != null) &&
                    mainErrorNegativeHeading.equals(mainErrorPositiveHeading)) {
                sb.append(",+/-" + mainErrorNegativeHeading.getDataHeadingCode());
            } else {
                if (mainErrorNegativeHeading != null) {
                    sb.append(",-" + mainErrorNegativeHeading.getDataHeadingCode());
                }

                if (mainErrorPositiveHeading != null) {
                    sb.append(",+" + mainErrorPositiveHeading.getDataHeadingCode());
                }
            }

            final StringBuffer sbOtherMembers = new StringBuffer();

            for (Iterator it = members.iterator(); it.hasNext();) {
                final HeadingMember member = (HeadingMember) it.next();
                final DataHeadingCode h = member.getHeadingCode();
                final List pointers = member.getPointers();

                if ((pointers.size() == 1) &&
                        h.getDataHeadingCode().equals(getMainHeading().getDataHeadingCode())) {
                    continue;
                } else if ((pointers.size() == 1) &&
                        h.equals(mainErrorNegativeHeading)) {
                    continue;
                } else if ((pointers.size() == 1) &&
                        h.equals(mainErrorPositiveHeading)) {
                    continue;
                }

                if (sbOtherMembers.length() > 0) {
                    sbOtherMembers.append(",");
                }

                sbOtherMembers.append(h.getDataHeadingCode());

                if (pointers.size() > 1) {
                    if (showPointers) {
                        sbOtherMembers.append("(");

                        for (Iterator itPtrs = pointers.iterator(); itPtrs.hasNext();) {
                            final Character ptr = (Character) itPtrs.next();
                            sbOtherMembers.append(String.valueOf(ptr));
                        }

                        sbOtherMembers.append(")");
                    } else {
                        sbOtherMembers.append("*");
                    }
                }
            }

            if (sbOtherMembers.length() > 0) {
                sb.append(":");
                sb.append(sbOtherMembers.toString());
            }

            sb.append(")");

            return sb.toString();
        }
    }

    /**
     * Orders groups by the data type of their main heading, then by heading code.
     */
    private static class HeadingsGroupsComparator implements Comparator {
        /**
         * Shared stateless instance used for every sort in the enclosing constructor.
         */
        public static HeadingsGroupsComparator instance = new HeadingsGroupsComparator();

        /**
         * Creates a new HeadingsGroupsComparator object.
         */
        private HeadingsGroupsComparator() {
            super();
        }

        public int compare(final Object o1, final Object o2) {
            final HeadingsGroup g1 = (HeadingsGroup) o1;
            final HeadingsGroup g2 = (HeadingsGroup) o2;

            if (g1.getMainHeading().getDataType() < g2.getMainHeading().getDataType()) {
                return -1;
            }

            if (g1.getMainHeading().getDataType() > g2.getMainHeading().getDataType()) {
                return 1;
            }

            return g1.getMainHeading().getDataHeadingCode().compareTo(g2.getMainHeading().getDataHeadingCode());
        }
    }

    /**
     * The constructor splits the groups into these three lists and sorts each with
     * HeadingsGroupsComparator; only groups in the first two lists are given a main Variable.
     */
    private List groupsIndependant;

    private List groupsDependant;

    private List groupsOther;

    /**
     * Maps each main Variable of an independent or dependent group to that group; if two groups
     * give equal variables, the later put replaces the earlier, and dependent groups are put after
     * independent ones.
     */
    private Map variablesToGroupMap;

    /**
     * Creates a new EXFOR_DataVariables object.
     */
    public EXFOR_DataVariables(List columnsCommon001, List columnsCommon, List columnsData) {
        super();

        final List groups = new ArrayList();

        // groups are built one variable type at a time, in this order
        createGroups(
            groups, columnsCommon001, columnsCommon, columnsData, '1'
        );
        // The type 1 pass has already run, so value headings have founded groups first; bound,
        // error and type 0 headings handled afterwards join those groups where their candidates
        // allow, and found new groups only otherwise.
        createGroups(
            groups, columnsCommon001, columnsCommon, columnsData, '2'
        );
        createGroups(
            groups, columnsCommon001, columnsCommon, columnsData, '3'
        );
        createGroups(
            groups, columnsCommon001, columnsCommon, columnsData, '5'
        );
        // Type 4 runs after type 5, so in a group holding both, update leaves the last value-type
        // heading added as the value heading.
        createGroups(
            groups, columnsCommon001, columnsCommon, columnsData, '4'
        );
        createGroups(
            groups, columnsCommon001, columnsCommon, columnsData,
            '9'
        );

        createGroups(
            groups, columnsCommon001, columnsCommon, columnsData, '0'
        );

        groupsIndependant = new ArrayList();
        groupsDependant = new ArrayList();
        groupsOther = new ArrayList();

        for (Iterator it = groups.iterator(); it.hasNext();) {
            final HeadingsGroup g = (HeadingsGroup) it.next();

            // A group whose first member is an error heading goes to the other list whatever its
            // main heading says.
            if (g.getFirstHeading().getVariableType() == '9') {
                groupsOther.add(g);

                continue;
            }

            final DataHeadingCode mainHeading = g.getMainHeading();

            if (mainHeading.isIndependantVariable()) {
                groupsIndependant.add(g);
            } else if (mainHeading.isDependantVariable()) {
                groupsDependant.add(g);
            } else {
                groupsOther.add(g);
            }
        }

        Collections.sort(groupsIndependant, HeadingsGroupsComparator.instance);
        Collections.sort(groupsDependant, HeadingsGroupsComparator.instance);
        Collections.sort(groupsOther, HeadingsGroupsComparator.instance);

        variablesToGroupMap = new HashMap();

        // Only independent and dependent groups receive a Variable; groups in groupsOther keep
        // none, so getMainVariable throws for them.
        Iterator[] iteratorsGroups = {
                groupsIndependant.iterator(), groupsDependant.iterator()
            };

        for (int i = 0; i < iteratorsGroups.length; i++) {
            Iterator it = iteratorsGroups[i];

            while (it.hasNext()) {
                final HeadingsGroup g = (HeadingsGroup) it.next();
                final DataHeadingCode mainHeading = g.getMainHeading();
                final Variable v = EXFOR_Variables.getVariable(mainHeading);
                g.setMainVariable(v);
                variablesToGroupMap.put(v, g);
            }
        }
    }

    /**
     * Adds every column of one variable type from the three lists, in the order common001, common,
     * data, so columns in earlier lists found groups first.
     */
    private void createGroups(
        List groups, List columnsCommon001, List columnsCommon, List columnsData,
        char variableTypeToTreat
    ) {
        final Iterator[] iterators = {
                columnsCommon001.iterator(), columnsCommon.iterator(), columnsData.iterator()
            };

        for (int i = 0; i < iterators.length; i++) {
            final Iterator it = iterators[i];

            while (it.hasNext()) {
                final EXFOR_DataColumn column = (EXFOR_DataColumn) it.next();
                final DataHeadingCode heading = column.getHeading();

                if (heading.getVariableType() == variableTypeToTreat) {
                    final Character pointer = column.getPointer();
                    createOrCompleteGroup(groups, heading, pointer);
                }
            }
        }
    }

    /**
     * Offers the heading to every group whose main heading is among its candidates, without
     * stopping at the first match, so one heading can belong to several groups. Within a group, an
     * equal heading only gains the extra pointer, even if that pointer is already listed;
     * otherwise a new member is inserted. A new group is started only when no group accepted the
     * heading.
     */
    private void createOrCompleteGroup(
        final List groups, final DataHeadingCode heading, final Character pointer
    ) {
        boolean foundGroup = false;

        for (Iterator it = groups.iterator(); it.hasNext();) {
            final HeadingsGroup group = (HeadingsGroup) it.next();

            if (groupCanIntegrateHeading(group, heading)) {
                boolean foundHeadingMember = false;

                for (Iterator itGroup = group.getHeadingMembers().iterator();
                        itGroup.hasNext();) {
                    final HeadingMember m = (HeadingMember) itGroup.next();

                    if (m.getHeadingCode().equals(heading)) {
                        m.addPointer(pointer);
                        foundHeadingMember = true;

                        break;
                    }
                }

                if (!foundHeadingMember) {
                    group.addMember(heading, pointer);
                }

                foundGroup = true;
            }
        }

        if (!foundGroup) {
            groups.add(new HeadingsGroup(heading, pointer));
        }
    }

    private boolean groupCanIntegrateHeading(
        final HeadingsGroup group, final DataHeadingCode heading
    ) {
        // Acceptance depends only on the heading's own candidate list, never on the group's
        // current members.
        final List candidates = heading.getMainHeadingCandidates();

        return candidates.contains(group.getMainHeading());
    }

    public boolean hasVariable(final Variable var) {
        return variablesToGroupMap.containsKey(var);
    }

    /**
     * Throws instead of returning null for variables that are not keys, including the main
     * variables of groups in groupsOther.
     */
    public HeadingsGroup getHeadingsGroupOfVariable(final Variable var) {
        if (!variablesToGroupMap.containsKey(var)) {
            throw new IllegalArgumentException(
                "Variable [" + var + "] is not the main heading of any independent or dependent group"
            );
        }

        return (HeadingsGroup) variablesToGroupMap.get(var);
    }

    /**
     * Keeps the list's sorted order; getMainVariable throws for a group without a variable, which
     * the constructor rules out for the independent and dependent lists.
     */
    private Variable[] getVariablesOfGroups(final List groups) {
        final List result = new ArrayList();

        for (Iterator it = groups.iterator(); it.hasNext();) {
            final HeadingsGroup group = (HeadingsGroup) it.next();
            result.add(group.getMainVariable());
        }

        return (Variable[]) result.toArray(new Variable[0]);
    }

    public Variable[] getIndependantVariables() {
        return getVariablesOfGroups(groupsIndependant);
    }

    public Variable[] getDependantVariables() {
        return getVariablesOfGroups(groupsDependant);
    }

    /**
     * Read-only views backed by the live lists rather than copies.
     */
    public List getGroupsIndependant() {
        return Collections.unmodifiableList(groupsIndependant);
    }

    public List getGroupsDependant() {
        return Collections.unmodifiableList(groupsDependant);
    }

    public List getGroupsOther() {
        return Collections.unmodifiableList(groupsOther);
    }

    /**
     * Counts members, which are distinct headings per group, so several pointers sharing one
     * heading count once and a heading placed in two groups counts twice.
     */
    public int getNbColumns() {
        int result = 0;

        final Iterator[] iterators = {
                groupsIndependant.iterator(), groupsDependant.iterator(), groupsOther.iterator()
            };

        for (int i = 0; i < iterators.length; i++) {
            final Iterator it = iterators[i];

            while (it.hasNext()) {
                final HeadingsGroup g = (HeadingsGroup) it.next();
                result += g.getHeadingMembers().size();
            }
        }

        return result;
    }

    /**
     * Writes each non-empty list as its label followed by its groups in brackets, for example
     * Ind[(A)(B)]Dep[(C)], and skips empty lists entirely.
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        final Iterator[] iterators = {
                groupsIndependant.iterator(), groupsDependant.iterator(), groupsOther.iterator()
            };

        final String[] labels = { "Ind", "Dep", "Oth" };

        for (int i = 0; i < iterators.length; i++) {
            if (iterators[i].hasNext()) {
                sb.append(labels[i] + "[");

                // Reuses the iterator that hasNext was called on above, so it still starts at the
                // first group.
                for (Iterator it = iterators[i]; it.hasNext();) {
                    final HeadingsGroup group = (HeadingsGroup) it.next();
                    sb.append(group.toString());
                }

                sb.append("]");
            }
        }

        return sb.toString();
    }
}
