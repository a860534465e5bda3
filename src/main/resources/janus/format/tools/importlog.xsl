<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- Shows the XML log of an import as an HTML page: the messages in file order, then the statistics. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="ISO-8859-1"/>

  <xsl:template match="/importlog">
    <html>
      <head><title>Import log</title></head>
      <body>
        <h1>Import log</h1>
        <p>
          <xsl:value-of select="count(error)"/> error(s),
          <xsl:value-of select="count(exception)"/> exception(s),
          <xsl:value-of select="count(warning)"/> warning(s)
        </p>
        <table border="1" cellspacing="0" cellpadding="2">
          <tr><th>Type</th><th>Message</th><th>Detail</th><th>Refs</th><th>Position</th></tr>
          <xsl:apply-templates select="error|exception|warning|info"/>
        </table>
        <xsl:apply-templates select="statistics"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="error|info">
    <tr>
      <td><xsl:value-of select="name()"/></td>
      <td><xsl:value-of select="@message"/></td>
      <td/>
      <td><xsl:apply-templates select="*[name() != 'position' and name() != 'stacktrace']" mode="refs"/></td>
      <td><xsl:apply-templates select="position"/></td>
    </tr>
  </xsl:template>

  <xsl:template match="exception|warning">
    <tr>
      <td><xsl:value-of select="name()"/><xsl:if test="@class"> (<xsl:value-of select="@class"/>)</xsl:if></td>
      <td><xsl:value-of select="@msg1"/></td>
      <td>
        <xsl:value-of select="@msg2"/>
        <xsl:if test="stacktrace"><pre><xsl:value-of select="stacktrace"/></pre></xsl:if>
      </td>
      <td><xsl:apply-templates select="*[name() != 'position' and name() != 'stacktrace']" mode="refs"/></td>
      <td><xsl:apply-templates select="position"/></td>
    </tr>
  </xsl:template>

  <!-- A format refs element: its name, then its attributes as key=value -->
  <xsl:template match="*" mode="refs">
    <xsl:value-of select="name()"/>
    <xsl:for-each select="@*">
      <xsl:text> </xsl:text><xsl:value-of select="name()"/>=<xsl:value-of select="."/>
    </xsl:for-each>
    <br/>
  </xsl:template>

  <xsl:template match="position">
    <xsl:value-of select="@file"/>
    <xsl:if test="@zip"> [<xsl:value-of select="@zip"/>]</xsl:if>
    line <xsl:value-of select="@line"/>, offset <xsl:value-of select="@offset"/>
  </xsl:template>

  <xsl:template match="statistics">
    <h2>Statistics</h2>
    <xsl:if test="counts">
      <h3>Counts</h3>
      <table border="1" cellspacing="0" cellpadding="2">
        <tr><th>Key</th><th>Detail</th><th>Count</th><th>Refs</th></tr>
        <xsl:for-each select="counts/level1/level2">
          <tr>
            <td><xsl:value-of select="../@key"/></td>
            <td><xsl:value-of select="@key"/></td>
            <td><xsl:value-of select="@count"/></td>
            <td><xsl:apply-templates select="*" mode="refs"/></td>
          </tr>
        </xsl:for-each>
      </table>
    </xsl:if>
    <xsl:if test="sums">
      <h3>Sums</h3>
      <table border="1" cellspacing="0" cellpadding="2">
        <tr><th>Key</th><th>Sum</th></tr>
        <xsl:for-each select="sums/entry">
          <tr><td><xsl:value-of select="@key"/></td><td><xsl:value-of select="@count"/></td></tr>
        </xsl:for-each>
      </table>
    </xsl:if>
    <xsl:if test="extrema">
      <h3>Extrema</h3>
      <table border="1" cellspacing="0" cellpadding="2">
        <tr><th>Key</th><th>Min</th><th>Refs of min</th><th>Max</th><th>Refs of max</th></tr>
        <xsl:for-each select="extrema/entry">
          <tr>
            <td><xsl:value-of select="@key"/></td>
            <td><xsl:value-of select="min/@value"/></td>
            <td><xsl:apply-templates select="min/*" mode="refs"/></td>
            <td><xsl:value-of select="max/@value"/></td>
            <td><xsl:apply-templates select="max/*" mode="refs"/></td>
          </tr>
        </xsl:for-each>
      </table>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
