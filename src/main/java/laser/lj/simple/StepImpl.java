/*
 * Presents one resolved step declaration from the AST through the Step interface, answering
 * queries about its parameters, bindings, cardinality, requisites, handlers, reactions and
 * substeps. Most queries look at either the wrapped declaration or its parent connector
 * (step.getParentNode()), and the connector's concrete class decides the step's role: a substep,
 * handler, reaction or requisite. Related steps come back as new StepImpl wrappers, and absent
 * ones as NullStep objects rather than null. AST declarations and bindings are turned into
 * laser.lj objects by wrapDeclaration and wrapBinding, and AST resolution exceptions are rethrown
 * as laser.lj.ResolutionException. Enums cross between the two models by name through
 * valueOf(toString()), so matching constants must share names.
 */
package laser.lj.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import laser.lj.Binding;
import laser.lj.ContinuationAction;
import laser.lj.InterfaceDeclaration;
import laser.lj.InterfaceDeclaration.DeclarationKind;
import laser.lj.InterfaceDeclarationSet;
import laser.lj.Matcher;
import laser.lj.ResolutionException;
import laser.lj.ScopeBinding;
import laser.lj.Step;
import laser.lj.ast.resolved.Connector;
import laser.lj.ast.resolved.HandlerConnector;
import laser.lj.ast.resolved.ReactionConnector;
import laser.lj.ast.resolved.RequisiteConnector;
import laser.lj.ast.resolved.SimpleRequisiteConnector;
import laser.lj.ast.resolved.StepDeclaration;
import laser.lj.ast.resolved.SubstepConnector;
import laser.lj.template.AggregateInstanceDescriptor;

class StepImpl implements Step {
	/**
	 * The only state: every query is derived from this declaration, and equals and hashCode depend
	 * on it alone.
	 */
	private StepDeclaration step;


	public StepImpl(StepDeclaration step) {
		this.step = step;
	}

	@Override
	public boolean equals(Object o){
		// Wrappers are built fresh on every navigation call (getParent, getSubsteps and others),
		// so equality must come from the wrapped declaration and not from identity; hashCode
		// follows the same rule.
		if( o instanceof StepImpl ){
			return ((StepImpl)o).step.equals(step);
		}
		return false;
	}

	@Override
	public InterfaceDeclaration getAgentDeclaration() {
		return getInterfaceDeclaration("agent");
	}

	@Override
	public Set<Binding> getBindingsFor(String interfaceDeclarationName)
			throws ResolutionException {
		Set<Binding> bindings = new HashSet<Binding>();
		// Bindings are held by the connector that links this step to its parent, so a step with no
		// parent connector gets an empty set rather than null.
		if( getConnector() != null ){
			for( laser.lj.ast.resolved.Binding binding : getConnector().getBindings() ){
				try {
					// Only bindings whose child-side declaration has exactly this name are kept;
					// for example, asking for "x" skips a binding whose child side is "y".
					if( binding.getDeclarationInChild().getName().equals(interfaceDeclarationName) ){
						bindings.add(wrapBinding(binding));
					}
				} catch (laser.lj.ast.resolved.ResolutionException e) {
					throw new ResolutionException(e.getMessage());
				}
			}
			return bindings;
		}else{
			return bindings;
		}
	}

	@Override
	public InterfaceDeclaration getCardinalityControllingParameter()
			throws ResolutionException {
		// Cardinality exists only on substep connectors, so handler, reaction, requisite and root
		// steps give null here.
		if( getConnector() instanceof SubstepConnector ){
			try {
				return wrapDeclaration(
							((SubstepConnector)getConnector()).
							getCardinality().getParameterDeclaration()
						);
			} catch (laser.lj.ast.resolved.ResolutionException e) {
				throw new ResolutionException(e.toString());
			}
		}
		return null;
	}

	@Override
	public String getCardinalityPredicate() {
		if( getConnector() instanceof SubstepConnector ){
			return ((SubstepConnector)getConnector()).getCardinality().getPredicateExpression();
		}
		return null;
	}

	@Override
	public ScopeBinding getConstraintFor(String interfaceDeclarationName)
			throws ResolutionException {
		// At most one CONSTRAIN-mode scope binding per name is allowed: none gives null, one is
		// returned, and a second one throws. Scope bindings in other modes and non-scope bindings
		// are ignored.
		ScopeBinding found = null;
		for( Binding binding : getBindingsFor(interfaceDeclarationName) ){
			if( binding instanceof ScopeBinding ){
				if( ((ScopeBinding)binding).getMode() == ScopeBinding.Mode.CONSTRAIN ){
					if( found == null ){
						found = (ScopeBinding)binding;
					}else{
						throw new ResolutionException("Mutiple resolutions for "+interfaceDeclarationName+"found.");
					}
				}
			}
		}
		return found;
	}

	@Override
	public ContinuationAction getContinuationAction() {
		if( getConnector() instanceof HandlerConnector ){
			// Converts the AST continuation action to the laser.lj enum by constant name; steps
			// that are not handlers have no continuation action.
			return ContinuationAction.valueOf(((HandlerConnector)getConnector()).getContinuationAction().toString());
		}
		return null;
	}


	@Override
	public InterfaceDeclaration getDeadlineDeclaration() {
		return getInterfaceDeclaration("deadline");
	}

	@Override
	public InterfaceDeclarationSet getDeclarations(
			DeclarationKind declarationKind) {
		InterfaceDeclarationSet decls = new InterfaceDeclarationSet();
		for( laser.lj.ast.resolved.InterfaceDeclaration decl : step.getDeclarations() ){
			// Kinds are compared by converting the AST kind's name into the laser.lj enum, so an
			// AST kind with no same-named constant would make valueOf throw
			// IllegalArgumentException.
			if( DeclarationKind.valueOf(decl.getDeclarationKind().toString()) == declarationKind ){
				decls.add(wrapDeclaration(decl));
			}
		}
		return decls;
	}

	@Override
	public InterfaceDeclaration getExceptionParameter()
			throws ResolutionException {
		if( isHandler() ){
			try {
				return wrapDeclaration(
						((HandlerConnector)getConnector()).
						getParameterDeclaration()
						);
			} catch (laser.lj.ast.resolved.ResolutionException e) {
				throw new ResolutionException(e.toString());
			}
		}
		return null;
	}

	@Override
	public Step getHandlerFor(AggregateInstanceDescriptor exception)
			throws ResolutionException {
		// Default matching is plain equality between the handler's exception descriptor and the
		// given exception; a handler with no descriptor never matches.
		return getHandlerFor(exception,new Matcher() {

			@Override
			public boolean matches(AggregateInstanceDescriptor descriptor,
					Object o) {
				if( descriptor == null ) return false;
				return descriptor.equals(o);

			}
		});
	}

	@Override
	public Step getHandlerFor(Serializable exception, Matcher matcher)
			throws ResolutionException {
		// Handlers are tried in declaration order and the first match wins. A matching handler
		// with no target step yields a NullStep built from that connector, and no match at all
		// yields NullStep(this, true).
		for( HandlerConnector conn : step.getHandlers() ){
			if( matcher.matches(conn.getException(), exception) ){

				try {
					if( conn.getTarget() == null ){
						return new NullStep(this,conn);
					}else{
						return new StepImpl(conn.getTarget());
					}
				} catch (laser.lj.ast.resolved.ResolutionException e) {
					throw new ResolutionException(e.toString());
				}
			}
		}
		return new NullStep(this,true);
	}


	@Override
	public List<Step> getHandlers() throws ResolutionException {
		List<Step> steps = new ArrayList<Step>();
		// One entry per handler connector, in order; handlers without a target become NullStep
		// entries, so the list length always equals the handler count.
		for( HandlerConnector conn : step.getHandlers() ){
			try {
				if( conn.getTarget() == null ){
					steps.add(new NullStep(this,conn));
				}else{
					steps.add(new StepImpl(conn.getTarget()));
				}
			} catch (laser.lj.ast.resolved.ResolutionException e) {
				throw new ResolutionException(e.toString());
			}
		}
		return steps;
	}

	@Override
	public InterfaceDeclarationSet getInputParameters() {
		// IN_OUT parameters appear in both the input set and the output set.
		InterfaceDeclarationSet decls = getDeclarations(DeclarationKind.IN_PARAMETER);
		decls.addAll(getDeclarations(DeclarationKind.IN_OUT_PARAMETER));
		return decls;
	}

	@Override
	public InterfaceDeclaration getInterfaceDeclaration(String name) {
		for( laser.lj.ast.resolved.InterfaceDeclaration decl : step.getDeclarations() ){
			// Unnamed declarations are skipped, and the first declaration with a matching name is
			// returned. getAgentDeclaration and getDeadlineDeclaration use this lookup with the
			// names "agent" and "deadline".
			if( decl.getName() != null ){
				if( decl.getName().equals(name) ){
					return wrapDeclaration(decl);
				}
			}
		}
		return null;
	}

	@Override
	public int getMaximumCardinality() {
		if( getConnector() instanceof SubstepConnector ){
			return ((SubstepConnector)getConnector()).getCardinality().getUpperBound();
		}
		// Steps not attached as substeps count as occurring exactly once, so minimum and maximum
		// are both 1 and isOptional and isRepeatable are false for them.
		return 1;
	}

	@Override
	public InterfaceDeclaration getMessageParameter()
			throws ResolutionException {
		if( isReaction() ){
			try {
				return wrapDeclaration(
							((ReactionConnector)getConnector()).
							getParameterDeclaration()
						);
			} catch (laser.lj.ast.resolved.ResolutionException e) {
				throw new ResolutionException(e.toString());
			}
		}
		return null;
	}

	@Override
	public int getMinimumCardinality() {
		if( getConnector() instanceof SubstepConnector ){
			return ((SubstepConnector)getConnector()).getCardinality().getLowerBound();
		}
		return 1;
	}

	@Override
	public String getName() {
		return step.getStepName();
	}

	@Override
	public InterfaceDeclarationSet getOutputParameters() {
		// out , inout
		InterfaceDeclarationSet decls = getDeclarations(DeclarationKind.OUT_PARAMETER);
		decls.addAll(getDeclarations(DeclarationKind.IN_OUT_PARAMETER));
		return decls;
	}

	@Override
	public InterfaceDeclarationSet getParameters() {
		// Union of the four parameter kinds in this order; declarations of any other kind are left
		// out.
		InterfaceDeclarationSet decls = getDeclarations(DeclarationKind.IN_PARAMETER);
		decls.addAll(getDeclarations(DeclarationKind.OUT_PARAMETER));
		decls.addAll(getDeclarations(DeclarationKind.IN_OUT_PARAMETER));
		decls.addAll(getDeclarations(DeclarationKind.LOCAL_PARAMETER));
		return decls;
	}

	@Override
	public Step getParent() {
		if(hasParent()){
			// The parent is the source end of the connector that attaches this step.
			return new StepImpl(getConnector().getSource());
		}else{
			return new NullStep(this);
		}
	}

	@Override
	public Step getPostrequisite() throws ResolutionException {
		RequisiteConnector req = step.getPostrequisite();
		// With no postrequisite connector a NullStep is returned, never null.
		if( req == null ){
			return new NullStep(this);
		}
		try {
			return new StepImpl(req.getTarget());
		} catch (laser.lj.ast.resolved.ResolutionException e) {
			throw new ResolutionException(e.toString());
		}
	}

	@Override
	public String getPostrequisiteExpression() {
		RequisiteConnector req = step.getPostrequisite();
		// Only simple requisite connectors carry a predicate expression and an exception template;
		// other connector types give null for both.
		if( req instanceof SimpleRequisiteConnector ){
			return ((SimpleRequisiteConnector)req).getPredicateExpression();
		}
		return null;
	}


	@Override
	public AggregateInstanceDescriptor getPostrequisiteExpressionException() {
		RequisiteConnector req = step.getPostrequisite();
		if( req instanceof SimpleRequisiteConnector ){
			return ((SimpleRequisiteConnector)req).getExceptionTemplate();
		}
		return null;
	}

	@Override
	public AggregateInstanceDescriptor getPrerequisiteExpressionException() {
		RequisiteConnector req = step.getPrerequisite();
		if( req instanceof SimpleRequisiteConnector ){
			return ((SimpleRequisiteConnector)req).getExceptionTemplate();
		}
		return null;
	}

	@Override
	public Step getPrerequisite() throws ResolutionException {
		RequisiteConnector req = step.getPrerequisite();
		if( req == null ){
			return new NullStep(this);
		}
		try {
			return new StepImpl(req.getTarget());
		} catch (laser.lj.ast.resolved.ResolutionException e) {
			throw new ResolutionException(e.toString());
		}
	}

	@Override
	public String getPrerequisiteExpression() {
		RequisiteConnector req = step.getPrerequisite();
		if( req instanceof SimpleRequisiteConnector ){
			return ((SimpleRequisiteConnector)req).getPredicateExpression();
		}
		return null;
	}

	@Override
	public Step getReactionFor(AggregateInstanceDescriptor message)
			throws ResolutionException {
		return getReactionFor(message,new Matcher() {
			@Override
			public boolean matches(AggregateInstanceDescriptor descriptor,
					Object o) {
				if( descriptor == null ) return false;
				return descriptor.equals(o);
			}
		});
	}

	@Override
	public Step getReactionFor(Serializable object, Matcher matcher)
			throws ResolutionException {
		// Reactions are tried in declaration order and the first match wins; unlike handlers, a
		// matching reaction is always wrapped as a StepImpl of its target, and no match gives
		// NullStep(this).
		for( ReactionConnector conn : step.getReactions() ){
			if( matcher.matches(conn.getMessage(), object) ){
				try {
					return new StepImpl(conn.getTarget());
				} catch (laser.lj.ast.resolved.ResolutionException e) {
					throw new ResolutionException(e.toString());
				}
			}
		}
		return new NullStep(this);
	}

	@Override
	public List<Step> getReactions() throws ResolutionException {
		List<Step> steps = new ArrayList<Step>();
		for( ReactionConnector conn : step.getReactions() ){
			try {
				steps.add( new StepImpl(conn.getTarget()));
			} catch (laser.lj.ast.resolved.ResolutionException e) {
				throw new ResolutionException(e.toString());
			}
		}
		return steps;
	}

	@Override
	public Step getSubstepAt(int i) throws ResolutionException, IndexOutOfBoundsException {
		try {
			// An index outside the substep list raises IndexOutOfBoundsException from the list
			// lookup; only resolution failures are converted.
			return (new StepImpl(step.getSubsteps().get(i).getTarget()));
		}
		catch (laser.lj.ast.resolved.ResolutionException e){
			throw new ResolutionException(e.toString());
		}
	}

	@Override
	public List<Step> getSubsteps() throws ResolutionException {
		List<Step> steps = new ArrayList<Step>();
		for( SubstepConnector conn : step.getSubsteps() ){
			try {
				steps.add( new StepImpl(conn.getTarget()));
			} catch (laser.lj.ast.resolved.ResolutionException e) {
				throw new ResolutionException(e.toString());
			}
		}
		return steps;
	}

	@Override
	public boolean hasAgentDeclaration() {
		if( getAgentDeclaration() != null ) return true;
		return false;
	}

	@Override
	public boolean hasBinding(String interfaceDeclarationName) {
		try {
			// A resolution failure is reported as having no binding.
			if( getBindingsFor(interfaceDeclarationName).size() > 0 ) return true;
			return false;
		} catch (ResolutionException e) {
			return false;
		}
	}

	@Override
	public boolean hasCardinalityControllingParameter() {
		try{
			// Unlike hasBinding, a resolution failure counts as having the parameter.
			// hasExceptionParameter, hasMessageParameter and isConstrainedParameter treat failures
			// the same way.
			if( getCardinalityControllingParameter() != null ) return true;
			return false;
		} catch (ResolutionException e){
			return true;
		}
	}

	@Override
	public boolean hasCardinalityPredicate() {
		if( getCardinalityPredicate() != null ) return true;
		return false;
	}

	@Override
	public boolean hasDeadlineDeclaration() {
		if( getDeadlineDeclaration() != null ) return true;
		return false;
	}

	@Override
	public boolean hasExceptionParameter() {
		try {
			if( getExceptionParameter() != null ) return true;
			return false;
		} catch (ResolutionException e) {
			return true;
		}
	}

	@Override
	public int hashCode(){

		return step.hashCode();
	}

	@Override
	public boolean hasMessageParameter() {
		try {
			if( getMessageParameter() != null ) return true;
			return false;
		} catch (ResolutionException e) {
			return true;
		}
	}

	@Override
	public boolean hasParent() {
		if( getConnector() != null ){
			return true;
		}
		return false;
	}

	@Override
	public boolean hasPostrequisite() {
		RequisiteConnector conn = step.getPostrequisite();
		// True only for a non-simple connector, while hasPostrequisiteExpression is true only when
		// a simple connector has an expression; the two never both hold for the same connector.
		if( conn != null && !(conn instanceof SimpleRequisiteConnector) ) return true;
		return false;
	}

	@Override
	public boolean hasPostrequisiteExpression() {
		if( getPostrequisiteExpression() != null ) return true;
		return false;
	}

	@Override
	public boolean hasPrerequisite() {
		RequisiteConnector conn = step.getPrerequisite();
		if( conn != null && !(conn instanceof SimpleRequisiteConnector) ) return true;
		return false;
	}

	@Override
	public boolean hasPrerequisiteExpression() {
		if( getPrerequisiteExpression() != null ) return true;
		return false;
	}

	@Override
	public int indexOf(Step step) {
		int i = 0;
		for( SubstepConnector conn : this.step.getSubsteps() ){
			// Substeps are matched by the connector that attaches the argument, not by declaration
			// equality, so an argument that is not a StepImpl, or is attached elsewhere, gives -1.
			// For example, a step attached as the third substep returns 2.
			if( step instanceof StepImpl && conn.equals(((StepImpl)step).getConnector()) ){
				return i;
			}
			i++;
		}
		return -1;
	}

	@Override
	public boolean isChoice() {
		if( step.getStepKind() == laser.lj.ast.structure.StepDeclaration.StepKind.CHOICE ) return true;
		return false;
	}

	@Override
	public boolean isConstrainedParameter(String interfaceDeclarationName) {
		try {
			if( getConstraintFor(interfaceDeclarationName) != null ) return true;
			return false;
		} catch (ResolutionException e) {
			// Also true when a resolution failure is raised, including when getConstraintFor finds
			// more than one constraint for the name.
			return true;
		}
	}

	@Override
	public boolean isHandler() {
		return getConnector() instanceof HandlerConnector;
	}

	@Override
	public boolean isLeaf() {
		if( step.getStepKind() == laser.lj.ast.structure.StepDeclaration.StepKind.LEAF ) return true;
		return false;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public boolean isOptional() {
		if( getConnector() instanceof SubstepConnector ){
			// A lower bound of 0 means the substep may be skipped.
			if( ((SubstepConnector)getConnector()).getCardinality().getLowerBound() == 0 ) return true;
			return false;
		}
		return false;
	}

	@Override
	public boolean isParallel() {
		if( step.getStepKind() == laser.lj.ast.structure.StepDeclaration.StepKind.PARALLEL ) return true;
		return false;
	}

	@Override
	public boolean isReaction() {
		return getConnector() instanceof ReactionConnector;
	}

	@Override
	public boolean isReference() {
		return step.isReference();
	}

	@Override
	public boolean isRepeatable() {
		if( getConnector() instanceof SubstepConnector ){
			// An upper bound above 1 means the substep may run more than once; a bound of exactly
			// 1 is not repeatable.
			if( ((SubstepConnector)getConnector()).getCardinality().getUpperBound() > 1 ) return true;
			return false;
		}
		return false;
	}

	@Override
	public boolean isRequisite() {
		return getConnector() instanceof RequisiteConnector;
	}

	@Override
	public boolean isSequential() {
		if( step.getStepKind() == laser.lj.ast.structure.StepDeclaration.StepKind.SEQUENTIAL ) return true;
		return false;
	}

	@Override
	public boolean isTry() {
		if( step.getStepKind() == laser.lj.ast.structure.StepDeclaration.StepKind.TRY ) return true;
		return false;
	}

	@Override
	public boolean isUnbounded() {
		// Integer.MAX_VALUE as the maximum cardinality is read as no upper limit; non-substeps,
		// with a maximum of 1, are never unbounded.
		if( getMaximumCardinality() == Integer.MAX_VALUE ) return true;
		return false;
	}

	private Connector getConnector(){
		// Null for a step with no parent; every role query (isHandler, isReaction, isRequisite,
		// hasParent) relies on this connector.
		return step.getParentNode();
	}

	private Binding wrapBinding(laser.lj.ast.resolved.Binding binding) throws ResolutionException{
		// Three AST binding classes are mapped to their laser.lj counterparts: scope bindings keep
		// both sides with their field accessors, channel bindings keep the channel and the child
		// side, and constant bindings keep the child side and the template. Any other binding
		// class throws UnsupportedOperationException.
		if( binding instanceof laser.lj.ast.resolved.ScopeBinding ){
			laser.lj.ast.resolved.ScopeBinding scope = (laser.lj.ast.resolved.ScopeBinding)binding;
			try {
				return new ScopeBinding(
						ScopeBinding.Mode.valueOf(scope.getMode().toString()),
						wrapDeclaration(scope.getDeclarationInParent()),
						scope.getFieldAccessorsForDeclarationInParent(),
						wrapDeclaration(scope.getDeclarationInChild()),
						scope.getFieldAccessorsForDeclarationInChild()
						);
			} catch (laser.lj.ast.resolved.ResolutionException e) {
				throw new ResolutionException(e.toString());
			}
		}
		if( binding instanceof laser.lj.ast.resolved.ChannelBinding ){
			laser.lj.ast.resolved.ChannelBinding channel = (laser.lj.ast.resolved.ChannelBinding)binding;
			try {
				return new laser.lj.ChannelBinding(
						laser.lj.ChannelBinding.Mode.valueOf(channel.getMode().toString()),
						wrapDeclaration(channel.getChannelDeclaration()),
						wrapDeclaration(channel.getDeclarationInChild()),
						channel.getFieldAccessorsForDeclarationInChild()
						);
			} catch (laser.lj.ast.resolved.ResolutionException e) {
				throw new ResolutionException(e.toString());
			}
		}
		if( binding instanceof laser.lj.ast.resolved.ConstantBinding ){
			laser.lj.ast.resolved.ConstantBinding constant = (laser.lj.ast.resolved.ConstantBinding)binding;
			try {
				return new laser.lj.ConstantBinding(
						wrapDeclaration(constant.getDeclarationInChild()),
						constant.getFieldAccessorsForDeclarationInChild(),
						constant.getTemplate()
						);
			} catch (laser.lj.ast.resolved.ResolutionException e) {
				throw new ResolutionException(e.toString());
			}
		}
		throw new UnsupportedOperationException("Unexpected binding class");
	}

	private laser.lj.InterfaceDeclaration wrapDeclaration( laser.lj.ast.resolved.InterfaceDeclaration decl ){
		// A null declaration gives null, so lookups such as getCardinalityControllingParameter can
		// pass a missing declaration straight through.
		if( decl != null ){
			return new laser.lj.InterfaceDeclaration(
				laser.lj.InterfaceDeclaration.DeclarationKind.valueOf(decl.getDeclarationKind().toString()),
				decl.getName(),
				decl.getTemplate()
				);
		}
		return null;
	}

	@Override
	public AggregateInstanceDescriptor getTrigger() {
		// A handler's trigger is its exception descriptor and a reaction's trigger is its message;
		// steps in any other role have none.
		if( isHandler() ) return ((HandlerConnector)getConnector()).getException();
		if( isReaction() ) return ((ReactionConnector)getConnector()).getMessage();
		return null;
	}

	@Override
	public Set<AggregateInstanceDescriptor> getAborters() {
		return step.getAborters();
	}

}
