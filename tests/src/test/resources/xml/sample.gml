<?xml version="1.0" encoding="UTF-8"?>
<graphml xmlns="http://graphml.graphdrawing.org/xmlns">
  <key id="d0" for="node" attr.name="name" attr.type="string"/>
  <key id="d1" for="node" attr.name="weight" attr.type="real"/>
  <key id="d2" for="edge" attr.name="score" attr.type="integer"/>
  <graph id="G" label="Sample GraphML" edgedefault="directed">
    <node id="a"><data key="d0">Alpha</data><data key="d1">1.5</data></node>
    <node id="b"><data key="d0">Beta</data></node>
    <node id="c"><data key="d0">Gamma</data><data key="d1">3.0</data></node>
    <node id="s">
      <att>
        <graph id="S">
          <node id="d"><data key="d0">Delta</data><data key="d1">4.0</data></node>
        </graph>
      </att>
    </node>
    <edge source="a" target="b"><data key="d2">7</data></edge>
    <edge source="b" target="c"><data key="d2">9</data></edge>
    <edge source="c" target="d"/>
  </graph>
</graphml>
