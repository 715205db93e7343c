/*
 * Builds a Cocoon forms tree of recipients: groups at the top, their owned teams below, and team
 * members below those. Nodes load their children lazily through the WebUIUtility services the
 * first time they are expanded, selected or collapsed over several levels. The model keeps its own
 * sets of expanded and selected TreePaths. readFromRequest updates those sets from the submitted
 * widget parameters, and setModel pushes them back onto a Tree widget.
 * getSelectedRecipientTargetNames then turns the selection into notification target names,
 * optionally leaving out groups whose team members were picked individually.
 */
package com.mitebex.apex.web.cocoon.model;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.TeamImpl;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.apex.web.cocoon.actions.WebUIUtility;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.cocoon.environment.Request;
import org.apache.cocoon.forms.formmodel.tree.Tree;
import org.apache.cocoon.forms.formmodel.tree.TreeModel;
import org.apache.cocoon.forms.formmodel.tree.TreeModelHelper;
import org.apache.cocoon.forms.formmodel.tree.TreeModelListener;
import org.apache.cocoon.forms.formmodel.tree.TreePath;

public class RecipientTreeModel implements TreeModel
{
    /**
     * Paths the user has opened; a path only counts as open when every ancestor is in this set too
     * (see isExpanded).
     */
    private final Set<TreePath> expandedPaths = new HashSet<TreePath>();
    /**
     * Selected paths; addSelectionPath only adds paths whose node resolves and is selectable, so
     * team and root paths never end up here through it.
     */
    private final Set<TreePath> selectedPaths = new HashSet<TreePath>();
    /**
     * Resolves TreePaths to nodes by walking getChild from the root, and holds the registered
     * listeners.
     */
    private TreeModelHelper helper;
    private final String widgetId;
    private final TreeNode root;
    /**
     * Once switched on by restrictedGroupTargeting() it cannot be switched off again; it changes
     * which selected groups getSelectedRecipientTargetNames reports.
     */
    private boolean restrictedGroupTargeting = false;
    /**
     * Cleared after the first expandRootNode call, so the root is auto-expanded only once per
     * model.
     */
    private boolean expandRootNodeOnLoad = true;
    /**
     * Read by RootRecipientTreeNode.initialize when it first loads the user's groups; changing it
     * after that has no effect on children that are already loaded.
     */
    private String groupNameFilter;

    
    /**
     * Node wrapping one recipient, with children keyed by the decimal id string that also forms
     * this node's segment in TreePaths.
     */
    public static class RecipientTreeNode implements TreeNode
    {
        /**
         * The recipient this node shows, not its tree parent; null marks a root built from a fixed
         * group list.
         */
        protected Recipient parent;
        /**
         * LinkedHashMap so children come back in the order they were added; stays null until add
         * or a successful initialize fills it.
         */
        protected Map children;
        protected WebUIUtility webuiUtility;
        /**
         * Computed once at construction, so isLeaf does not query the services on every render.
         */
        protected boolean isMembersEmpty;
        
        public RecipientTreeNode()
        {
            // Because parent is set, isRoot reports false for this node even though its target
            // name is "Root".
            parent = new TeamImpl();
            parent.setTargetName("Root");
            isMembersEmpty = isMembersEmpty();
        }
        
        /**
         * parent stays null, so this node reports itself as root with key and name "Root" and
         * counts as having no members. Children get no WebUIUtility, so their initialize loads
         * nothing. With an empty collection, children stays null and the node is a leaf.
         */
        public RecipientTreeNode( Collection<Group> groups )
        {
            for( Group group: groups )
            {
                add(group);
            }
            isMembersEmpty = isMembersEmpty();
        }
        
        public RecipientTreeNode( Recipient parent )
        {
            this.parent = parent;
            isMembersEmpty = isMembersEmpty();
        }
        
        public RecipientTreeNode( Recipient parent, WebUIUtility webuiUtility )
        {
            this.parent = parent;
            this.webuiUtility = webuiUtility;
            isMembersEmpty = isMembersEmpty();
        }
        
        
        /**
         * Loads children only while children is still null. If a recipient has no members,
         * children stays null and the lookup repeats on the next call. Each child receives the
         * same utility so it can load its own members later.
         */
        public void initialize()
        {
            if( children == null )
            {
                Collection<GroupableRecipient> members = getMembers();
                if( members != null && webuiUtility != null )
                {
                    for( GroupableRecipient recipient: members )
                    {
                        // Load each member through its service before adding it as a child
                        switch( recipient.getCategory() )
                        {
                        // Categories not listed here are added without any service call.
                        case DEVICE:
                            webuiUtility.getDeviceService().getDevice(recipient.getId());
                            break;
                        case PERSON:
                            webuiUtility.getPersonService().getPerson(recipient.getId());
                            break;
                        case TEAM:
                            webuiUtility.getTeamService().getTeamById(recipient.getId());
                            break;
                        case GROUP:
                            webuiUtility.getGroupService().getCoverage(recipient.getId());
                            break;
                        case DYNAMIC_TEAM:
                            webuiUtility.getDynamicTeamService().getDynamicTeam(recipient.getId());
                            break;
                        }
                        add(recipient,webuiUtility);
                    }
                }
            }
        }

        /**
         * A second add with the same id replaces the earlier node. LinkedHashMap keeps the
         * original position, so the order does not change.
         */
        public void add( Recipient recipient )
        {
            if( children == null )
            {
                children = new LinkedHashMap();
            }
            RecipientTreeNode node = new RecipientTreeNode(recipient);
            children.put( node.getKey(), node );
        }
        
        public void add( Recipient recipient, WebUIUtility webuiUtility )
        {
            if( children == null )
            {
                children = new LinkedHashMap();
            }
            RecipientTreeNode node = new RecipientTreeNode(recipient,webuiUtility);
            children.put( node.getKey(), node );
        }
        
        public Object getRecipient()
        {
            return parent;
        }
        
        public boolean isRoot()
        {
            return ( parent == null ); 
        }
        
        /**
         * Teams are never selectable, so selecting a group three levels deep marks the group and
         * the team members but not the teams.
         */
        public boolean isSelectable()
        {
            return !isRoot() && !parent.isTeam();
        }
        
        public String getName()
        {
            if( isRoot() )
            {
                return "Root";
            }
            return parent.getDisplayName();
        }

        /**
         * For example, a recipient with id 42 gives the key "42", and its path below group 5 reads
         * Root/5/42.
         */
        public String getKey()
        {
            if( isRoot() )
            {
                return "Root";
            }
            return Long.toString( parent.getId() );
        }
        
        /**
         * Groups return the owned teams of the coverage fetched by id, teams return their member
         * collection, and every other recipient returns null, which makes it childless.
         */
        private Collection<GroupableRecipient> getMembers()
        {
            if( parent.isGroup() )
            {
                ArrayList<GroupableRecipient> groups = new ArrayList<GroupableRecipient>();
                groups.addAll(webuiUtility.getGroupService().getCoverage(parent.getId()).getOwnedTeams());
                return groups;
            }
            else if( parent.isTeam() )
            {
                return ((TeamImpl)parent).getMembers();
            }
            return null;
        }

        /**
         * Returns null, not an empty collection, until children have been added.
         */
        public Collection getChildren()
        {
            if( children == null )
            {
                return null;
            }
            return children.values();
        }
        
        /**
         * A node whose members are not loaded yet is still not a leaf when it has members, so the
         * widget offers to expand it.
         */
        public boolean isLeaf()
        {
            return ( children == null && isMembersEmpty );
        }

        /**
         * A group with no WebUIUtility counts as empty because its owned teams cannot be looked
         * up.
         */
        public boolean isMembersEmpty()
        {
            if( parent == null )
            {
                return true;
            }
            if( parent.isGroup() )
            {
                return webuiUtility == null || webuiUtility.getGroupService().isOwnedTeamsEmpty((GroupImpl)parent);
            }
            else if( parent.isTeam() )
            {
                return ((TeamImpl)parent).getMembers().isEmpty();
            }
            return true;
        }
        
        /**
         * Linear scan matching by equals; returns null when the child is not among this node's
         * children.
         */
        public String getChildKey(Object child)
        {
            Iterator iter = children.entrySet().iterator();
            while( iter.hasNext() )
            {
                Map.Entry entry = (Map.Entry)iter.next();
                if( child.equals( entry.getValue() ))
                {
                    return (String)entry.getKey();
                }
            }
            return null;
        }

        public Object getChild(String key)
        {
            return children.get( key );
        }
    }
    
    /**
     * Node contract used by the model's TreeModel methods, which cast their Object arguments to
     * this type.
     */
    public interface TreeNode
    {
        Object getRecipient();
        void add( Recipient recipient );
        void add( Recipient recipient, WebUIUtility webuiUtility );
        boolean isRoot();
        boolean isSelectable();
        String getName();
        String getKey();
        Collection getChildren();
        boolean isLeaf();
        String getChildKey( Object child );
        Object getChild( String key );
    }
    
    /**
     * The root loads the groups covering the given user lazily, when it is first initialized.
     */
    public RecipientTreeModel( String widgetId, WebUIUtility webuiUtility, Person user )
    {
        helper = new TreeModelHelper( this );
        this.widgetId = widgetId;
        root = new RootRecipientTreeNode( webuiUtility, user );
    }
    
    /**
     * Uses the groups as given; children built this way carry no WebUIUtility and never load
     * teams.
     */
    public RecipientTreeModel( String widgetId, Collection<Group> groups )
    {
        helper = new TreeModelHelper( this );
        this.widgetId = widgetId;
        root = new RecipientTreeNode( groups );
    }
    
    public RecipientTreeModel( String widgetId, TreeNode root )
    {
        helper = new TreeModelHelper( this );
        this.widgetId = widgetId;
        this.root = root;
    }
    
    /**
     * The root here has neither user nor utility, so its initialize never loads anything and the
     * tree stays empty.
     */
    public RecipientTreeModel()
    {
        helper = new TreeModelHelper( this );
        widgetId = "groups";
        root = new RootRecipientTreeNode();
    }
    
    // Methods for implementing the TreeModel interface
    public Object getRoot()
    {
        return root;
    }

    public Collection getChildren(Object parent)
    {
        return ((TreeNode)parent).getChildren();
    }

    public boolean isLeaf(Object node)
    {
        return ((TreeNode)node).isLeaf();
    }

    public String getChildKey(Object parent, Object child)
    {
        return ((TreeNode)parent).getChildKey(child);
    }

    public Object getChild(Object parent, String key)
    {
        return ((TreeNode)parent).getChild(key);
    }

    public Object getNode(TreePath path)
    {
        return helper.getNode(path);
    }

    public void addTreeModelListener(TreeModelListener l)
    {
        helper.addTreeModelListener(l);
    }

    public void removeTreeModelListener(TreeModelListener l)
    {
        helper.removeTreeModelListener(l);
    }
    
    /**
     * Installs this model first and then replays the stored selection and every stored expanded
     * path onto the widget.
     */
    public void setModel(Tree widget)
    {
        if( widget != null )
        {
            widget.setModel( this );
            widget.setSelectionPaths(this.getSelectionPaths());
            for( TreePath path: expandedPaths )
            {
                widget.expandPath( path );
            }
        }
    }

    // Methods that allow the model to be read from the request
    public void readFromRequest(Request request)
    {
        readFromRequest(request, widgetId);
    }
    
    /**
     * Parameters are read as "<widgetId>:select", "<widgetId>:action" and "<widgetId>:path". The
     * selection is reconciled before the action runs, so toggle-collapse-and-select sees the
     * checkbox state just submitted.
     */
    public void readFromRequest(Request request, final String widgetId)
    {
        // Read the selected values
        final String[] selectValues = request.getParameterValues(widgetId
                + ":select");
        if (selectValues != null)
        {
            Set<TreePath> newSelection = new HashSet<TreePath>();
            for (int i = 0; i < selectValues.length; i++)
            {
                newSelection.add(TreePath.valueOf(selectValues[i]));
            }
            // Add each new selection, remove old values that are no longer selected
            TreePath[] currentSelection = selectedPaths.toArray(new TreePath[selectedPaths.size()]);
            for( int i=0; i<currentSelection.length; i++ )
            {
                TreePath p = currentSelection[i];
                // A top-level path is tested against itself, since it has no parent.
                TreePath path = (p.getParentPath() != null) ? p.getParentPath() : p;
                // Only paths whose parent is shown open can be dropped. For example, with
                // Root/7/12 selected and Root/7 collapsed, a request without 12 keeps it selected;
                // once Root/7 (and Root) are expanded, the same request removes it.
                if( isExpanded(path) && !newSelection.contains(p) )
                {
                    removeSelectionPath(p);
                }
            }
            Iterator iter = newSelection.iterator();
            while( iter.hasNext() )
            {
                addSelectionPath( (TreePath)iter.next() );
            }
        }
        else
        {
            // Nodes that are expanded should be treated differently in a dojo tree widget
            // when they are collapsed they should automatically be deselected
            TreePath[] currentSelection = selectedPaths.toArray(new TreePath[selectedPaths.size()]);
            for( int i=0; i<currentSelection.length; i++ )
            {
                TreePath p = currentSelection[i];
                TreePath path = (p.getParentPath() != null) ? p.getParentPath() : p;
                if( isExpanded(path) )
                {
                    removeSelectionPath(p);
                }
            }
        }

        // Without an action, or below without a path, the method stops after updating the
        // selection.
        final String action = request.getParameter(widgetId + ":action");
        if( action == null || action.length() == 0 )
        {
            return;
        }

        // Read the action
        final String pathValue = request.getParameter(widgetId + ":path");
        if( pathValue == null || pathValue.length() == 0)
        {
            return;
        }

        TreePath path = TreePath.valueOf(pathValue);

        // Read the actions
        if ("expand".equals(action))
        {
            expandPath(path);
        }
        else if ("collapse".equals(action))
        {
            collapsePath(path);
        }
        else if ("toggle-collapse".equals(action))
        {
            if (isExpanded(path))
            {
                collapsePath(path);
            }
            else
            {
                expandPath(path);
            }
        }
        else if ("select".equals(action))
        {
            addSelectionPath(path);
        }
        else if ("unselect".equals(action))
        {
            removeSelectionPath(path);
        }
        else if ("toggle-select".equals(action))
        {
            if (isPathSelected(path))
            {
                removeSelectionPath(path);
            }
            else
            {
                addSelectionPath(path);
            }
        }
        else if ("toggle-collapse-and-select".equals(action))
        {
            // isPathSelected reflects the box just checked or unchecked. Checking group Root/5
            // expands the group and its teams, then selects the group, skips the unselectable
            // teams and selects every member at Root/5/team/member. Unchecking collapses and
            // unselects the same levels.
            if (isPathSelected(path))
            {
                expandPath( path, 2 );
                addSelectionPath( path, 3 );
            }
            else
            {
                collapsePath( path, 2 );
                removeSelectionPath( path, 3 );
            }
        }
    }
    
    // Selection Methods
    public int getSelectionCount()
    {
        return selectedPaths.size();
    }

    /**
     * The set is a HashSet, so this returns an arbitrary selected path, not the first one
     * selected.
     */
    public TreePath getSelectionPath()
    {
        if( selectedPaths.isEmpty() )
        {
            return null;
        }
        return (TreePath)selectedPaths.iterator().next();
    }

    public TreePath[] getSelectionPaths()
    {
        return selectedPaths.toArray(new TreePath[selectedPaths.size()]);
    }

    public boolean isPathSelected(TreePath path)
    {
        return selectedPaths.contains(path);
    }
    
    public boolean isSelectionEmpty()
    {
        return selectedPaths.isEmpty();
    }
    
    /**
     * Note that this method clears the existing selection. 
     */
    public void setSelectionPath(TreePath path)
    {
        this.clearSelection();
        addSelectionPath( path );
    }
    
    /**
     * Note that this method clears the existing selection. 
     */
    public void setSelectionPaths( TreePath[] paths )
    {
        this.clearSelection();
        addSelectionPaths( paths );
    }
    
    public void addSelectionPath(TreePath path)
    {
        addSelectionPath(path, 1);
    }
    
    /**
     * numLevels counts the path itself, so 1 touches only this path and 3 reaches grandchildren.
     * Children are initialized first so they exist to recurse into. Unresolved or unselectable
     * nodes are skipped, but their descendants are still visited.
     */
    public void addSelectionPath(TreePath path, int numLevels)
    {
        RecipientTreeNode node = (RecipientTreeNode)helper.getNode(path);
        
        if( numLevels > 1 && node != null )
        {
            node.initialize();
            if( node.getChildren() != null )
            {
                for( RecipientTreeNode child: (Collection<RecipientTreeNode>)node.getChildren() )
                {
                    addSelectionPath( new TreePath(path,child.getKey()), numLevels-1 );
                }
            }
        }
        if( node != null && node.isSelectable() )
        {
            selectedPaths.add(path);
        }
    }
    
    public void addSelectionPaths(TreePath[] paths)
    {
        for( int i=0; i<paths.length; i++ )
        {
            addSelectionPath(paths[i]);
        }
    }
    
    public void removeSelectionPath(TreePath path)
    {
        removeSelectionPath(path,1);
    }

    /**
     * The path itself is removed even when its node does not resolve; descendants are loaded only
     * when numLevels is above 1.
     */
    public void removeSelectionPath(TreePath path, int numLevels)
    {
        if( numLevels > 1 )
        {
            RecipientTreeNode node = (RecipientTreeNode)helper.getNode(path);
            if( node != null )
            {
                node.initialize();
                if( node.getChildren() != null )
                {
                    for( RecipientTreeNode child: (Collection<RecipientTreeNode>)node.getChildren() )
                    {
                        removeSelectionPath( new TreePath(path,child.getKey()), numLevels-1 );
                    }
                }
            }
        }
        selectedPaths.remove( path );
    }
    
    public void removeSelectionPaths(TreePath[] paths)
    {
        for( int i=0; i<paths.length; i++ )
        {
            removeSelectionPath(paths[i]);
        }
    }
    
    public void clearSelection()
    {
        if( isSelectionEmpty() )
        {
            return;
        }
        
        selectedPaths.clear();
    }
    
    // Collapse and Expand Methods
    public boolean isCollapsed( TreePath path )
    {
        return !isExpanded(path);
    }
    
    /**
     * For example, if Root/5 is in the set but Root is not, Root/5 is not expanded.
     */
    public boolean isExpanded( TreePath path )
    {
        // A path only counts as expanded if all of its ancestors are expanded too
        if( expandedPaths.contains( path ) )
        {
            TreePath parent = path.getParentPath();
            return (parent == null ? true : isExpanded(parent));
        }
        return false;
    }
    
    public void collapsePath(TreePath path)
    {
        collapsePath(path,1);
    }
    
    /**
     * A null path is ignored. Descendants are collapsed before the path itself, and only the
     * expanded set changes; the selection is left as it is.
     */
    public void collapsePath(TreePath path, int numLevels )
    {
        if( path != null )
        {
            if( numLevels > 1 )
            {
                RecipientTreeNode node = (RecipientTreeNode)helper.getNode(path);
                if( node != null )
                {
                    node.initialize();
                    if( node.getChildren() != null )
                    {
                        for( RecipientTreeNode child: (Collection<RecipientTreeNode>)node.getChildren() )
                        {
                            collapsePath( new TreePath(path,child.getKey()), numLevels-1 );
                        }
                    }
                }
            }
            expandedPaths.remove(path);
        }
    }
    
    public void expandPath(TreePath path)
    {
        expandPath(path,1);
    }
    
    /**
     * The node is initialized even for a single level, so its children exist before the widget
     * asks for them. The path is recorded as expanded even when it does not resolve to a node.
     */
    public void expandPath(TreePath path, int numLevels)
    {
        if( path != null )
        {
            RecipientTreeNode node = (RecipientTreeNode)helper.getNode(path);
            if( node != null )
            {
                node.initialize();
                if( numLevels > 1 && node.getChildren() != null )
                {
                    for( RecipientTreeNode child: (Collection<RecipientTreeNode>)node.getChildren() )
                    {
                        expandPath( new TreePath(path,child.getKey()), numLevels-1 );
                    }
                }
            }
            expandedPaths.add(path);
        }
    }
    
    /**
     * Collected into a HashSet, so two selected nodes with the same target name yield one entry.
     */
    public Collection<String> getSelectedRecipientTargetNames()
    {
        Collection<String> targetNames = new HashSet<String>();
        for( TreePath path: this.getSelectionPaths() )
        {
            if ( shouldRecipientBeTargeted( path ) )
            {
                RecipientTreeNode node = (RecipientTreeNode)path.getObject(this);
                Recipient recipient = (Recipient)node.getRecipient();
                targetNames.add(recipient.getNotificationTargetName());
            }
        }
        return targetNames;
    }
    
    /**
     * Non-group recipients, and every recipient when restriction is off, are always targeted. A
     * selected group is dropped when any member under any of its already loaded teams is selected.
     * For example, Root/5/9/12 selected means group 5 is left out while member 12 is reported.
     * Teams are initialized here to reach their members.
     */
    private boolean shouldRecipientBeTargeted(TreePath path)
    {
        if ( !this.restrictedGroupTargeting )
        {
            return true;
        }
        
        RecipientTreeNode node = (RecipientTreeNode)path.getObject(this);
        Recipient recipient = (Recipient)node.getRecipient();
        
        boolean containsNone = true;
        if ( this.restrictedGroupTargeting && recipient.isGroup() )
        {
            // if group is selected and the group has any teams then dont target the group
            // only target the actual team or members of team
            if ( node.getChildren() != null )
            {
                for( RecipientTreeNode teamNode : (Collection<RecipientTreeNode>)node.getChildren() )
                {
                    TreePath teamPath = new TreePath(path,teamNode.getKey());
                    teamNode.initialize();
                    
                    // if there are members for the team
                    if( teamNode.getChildren() != null )
                    {
                        for( RecipientTreeNode child : (Collection<RecipientTreeNode>)teamNode.getChildren() )
                        {
                            TreePath childPath = new TreePath(teamPath,child.getKey());
                            if( selectedPaths.contains(childPath) )
                            {
                                containsNone = false;
                                // Leaves only the member loop; the team loop continues, but the
                                // result is already false.
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        return containsNone;
    }
    
    /**
     * Runs once: it expands the root, syncs the widget and then clears the flag, so a later
     * collapse by the user is not undone.
     */
    public void expandRootNode(Tree widget)
    {
        if(expandRootNodeOnLoad)
        {
            this.expandPath(TreePath.ROOT_PATH);
            setModel(widget);
            expandRootNodeOnLoad = false;
        }
    }
    
    /* False means you don't care about restricting anything */
    public void restrictedGroupTargeting()
    {
        this.restrictedGroupTargeting = true;
    }
    
    /**
     * Non-static so initialize can read the outer model's groupNameFilter. The inherited no-arg
     * constructor runs first and sets parent and isMembersEmpty before the fields below are
     * assigned.
     */
    public class RootRecipientTreeNode extends RecipientTreeNode
    {
        private Person user;
        
        public RootRecipientTreeNode()
        {
            parent = new GroupImpl();
            parent.setTargetName("Root");
            webuiUtility = null;
            user = null;
        }
        
        public RootRecipientTreeNode(WebUIUtility webuiUtility, Person user)
        {
            this.user = user;
            this.webuiUtility = webuiUtility;
        }
        
        public boolean isRoot()
        {
            return true;
        }
        
        public boolean isSelectable()
        {
            return false;
        }
        
        public String getName()
        {
            return "Root";
        }

        public String getKey()
        {
            return this.getName();
        }

        /**
         * Loads only once children is still null and both user and utility are set. The user is
         * reloaded by id before its groups are queried, with or without the name filter. Each
         * group is saved or updated and then added with the utility so its teams can load.
         */
        public void initialize()
        {
            if( children == null && user != null && webuiUtility != null )
            {
                user = webuiUtility.getPersonService().getPerson(user.getId());
                Collection<Group> groups;
                if ( StringUtility.isEmptyString(getGroupNameFilter()) )
                {
                    groups = webuiUtility.getGroupService().getCoveragesForUser(user);
                }
                else
                {
                    groups = webuiUtility.getGroupService().getCoveragesForUser(user, getGroupNameFilter());
                }
                for( Group group: groups )
                {
                    webuiUtility.getGroupService().saveOrUpdateGroup(group);
                    add(group, webuiUtility );
                }
            }
        }

    }

    public String getGroupNameFilter ()
    {
        return groupNameFilter;
    }

    public void setGroupNameFilter (String groupNameFilter)
    {
        this.groupNameFilter = groupNameFilter;
    }
}
